/*
 * Host side: a stand-in ring (there is no ring here), on Robolectric's Bluetooth shadows. It
 * serves the service, characteristics and descriptors BluetoothLeService looks up, by the
 * service's own UUIDs; answers the firmware and battery reads; acknowledges every write and keeps
 * it; sends its history in the sync protocol its firmware selects, lock-step for the new one; and
 * sends live, battery and other frames when a run or test asks. Its responses come after the
 * write that asked for them, on the main thread, as a ring's come over the air.
 */
package com.obneno.ring.funsport2.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.obneno.ring.funsport2.service.BluetoothLeService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.robolectric.Shadows.shadowOf;

public class Ring {
    public final BluetoothDevice device;
    /** The firmware read: bytes 11 to 14 are the version's fourth, first, second and third part. */
    public byte[] firmware = new byte[15];
    /** The battery read: percent at 0, status at 7. */
    public byte[] battery = {80, 0, 0, 0, 0, 0, 0, 3};

    /** The history: {state, minutes after base, steps} each. */
    public final List<int[]> records = new ArrayList<>();
    public final Calendar base = Calendar.getInstance();
    /** The current state, steps and minutes, sent after the history. */
    public int state = 1, steps, mins;

    /** Every frame the app wrote, in order. */
    public final List<byte[]> written = new ArrayList<>();
    /** A firmware update: blocks taken in order with a good CRC, whether it ended well, what went wrong. */
    public int otaBlocks = -1;
    public boolean otaDone;
    public String otaError;

    private final BluetoothGattService service = new BluetoothGattService(BluetoothLeService.YOHO_SERVICE,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService otaService = new BluetoothGattService(BluetoothLeService.SPP_DATA_OTA_SERVICE,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic deviceInfo = add(service, BluetoothLeService.YOHO_DEVICE_INFO, PROPERTY_READ);
    private final BluetoothGattCharacteristic batteryInfo = add(service, BluetoothLeService.YOHO_BATTERY_INFO,
            PROPERTY_READ | PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic realtime = add(service, BluetoothLeService.YOHO_REALTIME_DATA, PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic sync = add(service, BluetoothLeService.YOHO_SYNC_DATA, PROPERTY_NOTIFY);
    private final BluetoothGattCharacteristic control = add(service, BluetoothLeService.YOHO_CONTROL, PROPERTY_WRITE);
    private final BluetoothGattCharacteristic ota = add(otaService, BluetoothLeService.SPP_DATA_OTA, PROPERTY_WRITE);
    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private int sent;

    /**
     * A ring in reach of the phone, with its name, address and firmware version ("AA.BB.CC.DD",
     * hex); not yet paired.
     */
    public Ring(String name, String address, String version) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        String[] v = version.split("\\.");
        firmware[12] = (byte) Integer.parseInt(v[0], 16);
        firmware[13] = (byte) Integer.parseInt(v[1], 16);
        firmware[14] = (byte) Integer.parseInt(v[2], 16);
        firmware[11] = (byte) Integer.parseInt(v[3], 16);
        shadowOf(device).setGattConnectionInterceptor(new org.robolectric.shadows.ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                connect(newGatt);
            }
        });
    }

    /** A ring already paired with the phone. */
    public static Ring paired(String name, String address, String version) {
        Ring ring = new Ring(name, address, version);
        ring.bond();
        return ring;
    }

    /** Pairs with the phone, which tells the app as the system does. */
    public void bond() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static BluetoothGattCharacteristic add(BluetoothGattService service, java.util.UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties, PERMISSION_READ | PERMISSION_WRITE);
        if ((properties & PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.YOHO_CHARACTERISTIC_CONFIGURATION,
                    PERMISSION_READ | PERMISSION_WRITE));
        }
        service.addCharacteristic(c);
        return c;
    }

    private void connect(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.addDiscoverableService(otaService);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                deviceInfo.setValue(firmware);
                batteryInfo.setValue(battery);
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] frame = c.getValue().clone();
                synchronized (written) {
                    written.add(frame);
                }
                app.onCharacteristicWrite(g, c, status);
                if (c == control) {
                    answer(frame);
                } else if (c == ota) {
                    update(frame);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        air.post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    /** Goes out of reach: the link drops. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** The sync commands get the history in answer; every other write is only kept. */
    private void answer(byte[] frame) {
        int cmd = frame[0] & 0xFF;
        if (cmd == 0x0A) {// old protocol: all at once on the sync characteristic
            send(sync, baseFrame(0x01, 0x00));
            for (int[] r : records) {
                send(sync, 0x02, 0x00, r[0], r[2], r[2] >> 8, r[2] >> 16, r[2] >> 24, r[1], r[1] >> 8);
            }
            send(sync, concat(new int[]{0x03, 0x00, state, steps, steps >> 8, steps >> 16, steps >> 24}, now(), new int[]{mins, mins >> 8}));
            send(sync, 0x04);
        } else if (cmd == 0xF4 && frame[1] == 0x00) {// new protocol: the base, then one step each confirmation
            sent = 0;
            send(realtime, records.isEmpty() ? new int[]{0xF4, 0x01, 0, 0, 0, 0, 0, 0} : baseFrame(0xF4, 0x01));
        } else if (cmd == 0xF4 && (frame[1] == 0x01 || frame[1] == 0x02)) {
            if (sent < records.size()) {
                int[] r = records.get(sent);
                send(realtime, 0xF4, 0x02, sent, sent >> 8, 1, r[0], r[1], r[1] >> 8, r[2], r[2] >> 8);
                sent++;
            } else {
                send(realtime, concat(new int[]{0xF4, 0x03, state, mins, mins >> 8, steps, steps >> 8}, now()));
            }
        }
    }

    /** Start frame 01 FF, blocks of index, 16 bytes and CRC-16 in order, end frame 02 FF with the last index. */
    private synchronized void update(byte[] frame) {
        if (otaError != null || otaDone) {
            return;
        }
        int index = frame.length > 1 ? (frame[0] & 0xFF) | (frame[1] & 0xFF) << 8 : -1;
        if (otaBlocks < 0) {
            if (index == 0xFF01 && frame.length == 2) {
                otaBlocks = 0;
            } else {
                otaError = "no start frame";
            }
        } else if (frame.length == 20) {
            int crc = 0xFFFF;
            for (int i = 0; i < 18; i++) {
                crc ^= frame[i] & 0xFF;
                for (int bit = 0; bit < 8; bit++) {
                    crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
                }
            }
            if (index != otaBlocks) {
                otaError = "block " + index + " where " + otaBlocks + " was due";
            } else if (crc != ((frame[18] & 0xFF) | (frame[19] & 0xFF) << 8)) {
                otaError = "bad CRC in block " + index;
            } else {
                otaBlocks++;
            }
        } else if (frame.length == 6 && index == 0xFF02 && (frame[2] & 0xFF | (frame[3] & 0xFF) << 8) == otaBlocks - 1
                && (frame[4] ^ frame[2]) == (byte) 0xFF && (frame[5] ^ frame[3]) == (byte) 0xFF) {
            otaDone = true;
        } else {
            otaError = "bad frame " + Arrays.toString(frame);
        }
    }

    private int[] baseFrame(int head, int key) {
        return concat(new int[]{head, key}, time(base));
    }

    private static int[] now() {
        return time(Calendar.getInstance());
    }

    private static int[] time(Calendar c) {
        return new int[]{c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    private static int[] concat(int[]... parts) {
        int[] all = new int[0];
        for (int[] part : parts) {
            int n = all.length;
            all = Arrays.copyOf(all, n + part.length);
            System.arraycopy(part, 0, all, n, part.length);
        }
        return all;
    }

    /** Live activity, as the ring reports it: state and today's steps. */
    public void sendLive(int state, int steps) {
        send(realtime, 0x03, 0x00, state, steps, steps >> 8, steps >> 16, steps >> 24, 0, 0, 0, 0);
    }

    public void sendBattery(int percent, int status) {
        send(batteryInfo, percent, 0, 0, 0, 0, 0, 0, status);
    }

    /** A frame the ring notifies on its realtime characteristic. */
    public void sendRealtime(int... frame) {
        send(realtime, frame);
    }

    private void send(final BluetoothGattCharacteristic c, int... frame) {
        final byte[] value = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            value[i] = (byte) frame[i];
        }
        air.post(new Runnable() {
            @Override
            public void run() {
                c.setValue(value);
                app.onCharacteristicChanged(gatt, c);
            }
        });
    }

    /** The last frame the app wrote that begins with these bytes, or null. */
    public byte[] last(int... head) {
        synchronized (written) {
            for (int i = written.size() - 1; i >= 0; i--) {
                byte[] frame = written.get(i);
                boolean match = frame.length >= head.length;
                for (int j = 0; match && j < head.length; j++) {
                    match = (frame[j] & 0xFF) == head[j];
                }
                if (match) {
                    return frame;
                }
            }
        }
        return null;
    }
}
