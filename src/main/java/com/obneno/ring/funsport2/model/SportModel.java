/*
 * LitePal-persisted record holding an int count, a device status and a received-time string, with
 * plain accessors only.
 */
package com.obneno.ring.funsport2.model;

import org.litepal.crud.DataSupport;

public class SportModel  extends DataSupport {

    /**
     * count is an int here but a String in ActionModel, so moving a value between the two needs
     * parsing or formatting.
     */
    private int count;
    private int device_status;
    private String received_time;

    public String getReceived_time() {
        return received_time;
    }

    public void setReceived_time(String received_time) {
        this.received_time = received_time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }
}
