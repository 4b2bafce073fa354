/*
 * LitePal-persisted record with a long millis value, a device status, an awake int and a
 * received-time string. It has only plain accessors and no Parcelable support.
 */
package com.obneno.ring.funsport2.model;

import org.litepal.crud.DataSupport;

public class SleepModel extends DataSupport {

    /**
     * No constructor is declared, so Java supplies the public no-argument one.
     */
    private long millis;
    private int device_status;
    private String received_time;
    private int awake;

    public int getAwake() {
        return awake;
    }

    public void setAwake(int awake) {
        this.awake = awake;
    }

    public String getReceived_time() {
        return received_time;
    }

    public void setReceived_time(String received_time) {
        this.received_time = received_time;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }

}
