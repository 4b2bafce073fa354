/*
 * Holds one firmware image in static fields and cuts it into numbered 16-byte blocks for sending
 * to the ring. setFile loads the image and derives the byte and block counts that getBlock,
 * getEndCmd and getCodeSize then read, so it must run first. close clears everything for the next
 * transfer. getBlock frames one block as index, data and CRC from the number it is given. It never
 * reads currentCount, which callers advance themselves.
 */
package com.obneno.ring.funsport2.ota;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class OTA {
    private static final boolean DEBUG              = false;
    private static final String TAG = OTA.class.getSimpleName();

    public    static final int CODE_SIZE_START     = 0x18;   // 固件大小开始地址 24
    public    static final int CODE_SIZE_LENGTH    = 0x04;   // 固件大小长度

    public    static final int BLOCK_LENGTH        = 0x10;   // 分块大小

    public    static       int currentCount;          //当前块
    public    static       int blockCount;            //总块数
    public    static       int bytesCount;            //文件字节数
    public    static       byte[] bytes;              //文件

    //------------------------------------------------------------------------------------------------------------------
    // AB20_GH0_CD 54
    // AB20_GH4_CD 56
    // AB20_GH2_CD 55
    // AB20_GH1_CD 53
    //------------------------------------------------------------------------------------------------------------------
    public    static final int     MS1020_AB20_GH0_CD    = 54;
    public    static final int     MS1020_AB20_GH1_CD    = 53;
    public    static final int     MS1020_AB20_GH2_CD    = 55;
    public    static final int     MS1020_AB20_GH4_CD    = 56;

    //------------------------------------------------------------------------------------------------------------------
    // AB31_GH0_CD 45
    // AB31_GH1_CD 46
    //------------------------------------------------------------------------------------------------------------------
    public    static final int      MS1020_AB31_GH0_CD   = 45;
    public    static final int      MS1020_AB31_GH1_CD   = 46;

    //------------------------------------------------------------------------------------------------------------------
    // AB41_GH0_CD 60
    // AB41_GH1_CD 59
    //------------------------------------------------------------------------------------------------------------------
    public    static final int      MS1020_AB41_GH0_CD   = 60;
    public    static final int      MS1020_AB41_GH1_CD   = 59;

    //------------------------------------------------------------------------------------------------------------------
    // AB42_GH0_CD 58
    // AB42_GH1_CD 57
    //------------------------------------------------------------------------------------------------------------------
    public    static final int      MS1020_AB42_GH0_CD   = 58;
    public    static final int      MS1020_AB42_GH1_CD   = 57;

    //------------------------------------------------------------------------------------------------------------------
    // AB44_GH0_CD 62
    // AB44_GH1_CD 61
    //------------------------------------------------------------------------------------------------------------------
    public    static final int      MS1020_AB44_GH0_CD   = 62;
    public    static final int      MS1020_AB44_GH1_CD   = 61;

    //------------------------------------------------------------------------------------------------------------------

    public static void setFile(InputStream is){
        try {
            // Read to the end: available() and a single read may both stop short of the file.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int n; (n = is.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
            is.close();
            bytes = out.toByteArray();
            bytesCount = bytes.length;
            // Rounds up so a short tail gets its own block: 100 bytes give 6.25, so 7 blocks.
            blockCount =  (int) Math.ceil(bytesCount / 16f);
        } catch (FileNotFoundException e) {
            // Failures are only logged, and a null stream ends up here too; the statics keep
            // whatever an earlier load or close left.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int getBytesCount(){
        return bytesCount;
    }

    public static int getBlockCount(){
        return blockCount;
    }

    public static int getCurrentCount(){
        return currentCount;
    }

    public static void currentCountPlus(){
        currentCount++;
    }


    public static int getCodeSize(){
        // Reads bytes 24..27 of the header as a little-endian int, e.g. 00 10 00 00 gives 4096. An
        // image shorter than 24 bytes throws, and one of 24 to 27 bytes gets its missing bytes as
        // zeros.
        byte[] bytesCodeSize = Arrays.copyOfRange(bytes, CODE_SIZE_START, CODE_SIZE_START + CODE_SIZE_LENGTH);
        // 小端序读取固件大小
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytesCodeSize);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return byteBuffer.getInt();
    }

    public static byte[] getEndCmd(){
        // Six bytes: 0x02, 0xFF, the last block index low byte first, then both index bytes
        // inverted as a check. With 7 blocks the index is 6, giving 02 FF 06 00 F9 FF. With
        // blockCount 0 the index is -1, giving 02 FF FF FF 00 00.
        byte[] endCmd = new byte[6];
        endCmd[0] = 2;
        endCmd[1] = (byte) 0xFF;
        endCmd[2] = (byte) ((blockCount-1) & 0xFF);
        endCmd[3] = (byte) (((blockCount-1) >> 8) & 0xFF);
        endCmd[4] = (byte) (endCmd[2] ^ 0xFF);
        endCmd[5] = (byte) (endCmd[3] ^ 0xFF);
        return endCmd;
    }

    /*
     * 块格式：块索引[2] + 块数据[16] + CRC16[2]
     */
    public static byte[] getBlock(int blockNumber){
        // Stays empty when no image is loaded: the null array raises the NullPointerException
        // caught below, so callers get zero bytes instead of a 20-byte frame. blockNumber must lie
        // in 0..blockCount-1, because past the image copyOfRange zero-fills or throws uncaught.
        byte[] block= new byte[0];
        byte[] dst; // Block Data[16]
        // Little-endian and cut to 16 bits, e.g. block 300 becomes 2C 01.
        byte[] blockIndex= {(byte) (blockNumber & 0xFF), (byte) ((blockNumber >> 8) & 0xFF)};

        try {
            if(blockNumber==(blockCount-1)) {            // 获取最后一块
                // Only the last block can be short. With 100 bytes, block 6 holds bytes 96..99
                // followed by 12 bytes of 0xFF, so every frame carries 16 data bytes.
                int remainder = (bytesCount % 16);       // 剩余字节数
                if(remainder==0){
                    dst = Arrays.copyOfRange(bytes, (blockNumber)*16, (blockNumber)*16 + 16);
                }else{
                    byte[] _remainderDate = Arrays.copyOfRange(bytes, (blockNumber)*16, (blockNumber)*16 + remainder);
                    byte[] _byteFF = new byte[16-remainder];
                    for(int j = 0; j < _byteFF.length; j++){
                        _byteFF[j] = (byte) 0xFF;
                    }
                    dst = concatByteArrays(_remainderDate, _byteFF);
                }
            }else{
                dst = Arrays.copyOfRange(bytes, blockNumber*16, blockNumber*16 + 16);
            }
            block = concatByteArrays(block, blockIndex);
            block = concatByteArrays(block, dst);
            // The CRC covers the 18 bytes of index and data, passed as unsigned values 0..255, and
            // is appended low byte first.
            int crc = CRC_16(byteToUnsignedChar(block));
            byte[] byteCRC = new byte[2];
            byteCRC[0] = (byte) (crc & 0xFF);
            byteCRC[1] = (byte) ((crc >> 8) & 0xFF);
            block = concatByteArrays(block, byteCRC);
            printByteToHex(block);
        } catch (NullPointerException e) {
            // 未加载文件
        }

        return block;
    }

    /*
     * CRC-16 (多项式 0xA001，初始值 0xFFFF，低位在前)
     */
    public static int CRC_16(char[] data){
        char[] poly = {0x0000, 0xA001};
        int crc = 0xFFFF;
        for (int i = 0; i < data.length; i++) {
            char ds = data[i];
            for (int j = 0; j < 8; j++) {
                // For each data bit, lowest first, crc shifts right and then takes an XOR with
                // 0xA001 when crc's old low bit differs from the data bit; poly picks the term
                // without a branch. This reflected form, with start 0xFFFF and no final XOR,
                // matches CRC-16/MODBUS. Only the low 8 bits of each char are used, and an empty
                // array returns 0xFFFF.
                crc = (crc >> 1) ^ poly[(crc ^ ds) & 1];
                ds >>= 1;
            }
        }
        return crc;
    }

    public static void close(){
        // Also resets the progress counter, which setFile alone leaves untouched.
        bytesCount = 0;
        blockCount = 0;
        currentCount = 0;
        bytes = null;
    }

    public static byte[] concatByteArrays(byte[] original, byte[] addition){
        byte[] result = new byte[original.length + addition.length];
        System.arraycopy(original, 0, result, 0, original.length);
        System.arraycopy(addition, 0, result, original.length, addition.length);
        return result;
    }

    public static char[] byteToUnsignedChar(byte[] bytes){
        char[] c = new char[bytes.length];
        for (int i = 0; i < c.length; i++) {
            // The mask keeps the unsigned value: (byte)0xF0 is -16 and becomes 240, where a plain
            // cast would give 0xFFF0.
            c[i] = (char) (bytes[i] & 0xFF);
        }
        return c;
    }

    public static void printByteToHex(byte[] value){
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b));
        }
    }

}
