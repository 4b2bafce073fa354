/*
 * Holds a LitePal-persisted state sample: sync and current flags, receive and base times, minutes,
 * state, steps, heart rate, long-sit and take-picture values, and an address. An instance is
 * either created empty and filled through the setters, or filled all at once through the
 * ten-argument constructor.
 */
package com.obneno.ring.funsport2.model;

import org.litepal.crud.DataSupport;

public class StateModel extends DataSupport {

    /**
     * The flags are ints, not booleans, and every setter stores whatever value it is given without
     * any range check.
     */
    private int isSync;
    private int isCurrent;
    private long recvTime;
    private long baseTime;
    private int mins;
    private int state;
    private int steps;
    private int hr;

    private int longsit;
    private int takePic;
    private String address;

    public StateModel() {
    }

    /**
     * time and baseTime come in as int and are widened to long, so a value above 2147483647 can
     * only be stored through setRecvTime or setBaseTime. address is not a parameter, so it stays
     * null until setAddress is called.
     */
    public StateModel(int isSync, int isCurrent, int time, int baseTime, int mins, int state, int steps, int hr, int longsit, int takePic) {
        this.isSync = isSync;
        this.isCurrent = isCurrent;
        this.recvTime = time;
        this.baseTime = baseTime;
        this.mins = mins;
        this.state = state;
        this.steps = steps;
        this.hr = hr;
        this.longsit = longsit;
        this.takePic = takePic;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsCurrent(int isCurrent) {
        this.isCurrent = isCurrent;
    }

    public int getIsCurrent() {
        return isCurrent;
    }

    public void setRecvTime(long time) {
        this.recvTime = time;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setBaseTime(long time) {
        this.baseTime = time;
    }

    public long getBaseTime() {
        return baseTime;
    }

    public void setMins(int mins) {
        this.mins = mins;
    }

    public int getMins() {
        return mins;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }

    public void setHR(int hr) {
        this.hr = hr;
    }

    public int getHR() {
        return hr;
    }

    public void setLongsit(int longsit) {
        this.longsit = longsit;
    }

    public int getLongsit() {
        return longsit;
    }

    public void setTakePic(int takePic) {
        this.takePic = takePic;
    }

    public int getTakePic() {
        return takePic;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public String getAddress(){
        return address;
    }
}
