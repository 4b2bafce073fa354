/*
 * LitePal record of one blood pressure reading. It is written only through setters and has no
 * getters, so toString is the one place where the fields are read in this class.
 */
package com.obneno.ring.funsport2.model;

import org.litepal.crud.DataSupport;

/**
 * A blood pressure reading stored through LitePal; ShareFragment shows the last one as text.
 */
public class BloodPressureModel extends DataSupport {
    private int systolic;
    private int diastolic;
    private String receive_time;

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    @Override
    public String toString() {
        return "BloodPressureModel{" +
                "systolic=" + systolic +
                ", diastolic=" + diastolic +
                ", receive_time='" + receive_time + '\'' +
                '}';
    }
}
