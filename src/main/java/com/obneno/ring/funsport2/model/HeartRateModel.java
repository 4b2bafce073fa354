/*
 * Stores one heart-rate reading with its receive time and an address string. It can be saved by
 * LitePal and passed between Android components as a Parcelable. writeToParcel and the protected
 * constructor keep the same order: id, heartRate, receive_time, address.
 */
package com.obneno.ring.funsport2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class HeartRateModel extends DataSupport implements Parcelable {

    /**
     * This id is an int, while ActionModel declares its id as a long.
     */
    private int id;
    private int heartRate;
    private String receive_time;
    private String address;

    public HeartRateModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Null string fields still print inside quotes. For example, id 3, heartRate 72 and a null
        // address give HeartRateModel{id=3, heartRate=72, receive_time='…', address='null'}.
        return "HeartRateModel{" +
                "id=" + id +
                ", heartRate=" + heartRate +
                ", receive_time='" + receive_time + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must mirror this order. Inserting a field here without matching
        // it there shifts every value that follows.
        dest.writeInt(this.id);
        dest.writeInt(this.heartRate);
        dest.writeString(this.receive_time);
        dest.writeString(this.address);
    }

    protected HeartRateModel(Parcel in) {
        this.id = in.readInt();
        this.heartRate = in.readInt();
        this.receive_time = in.readString();
        this.address = in.readString();
    }

    /**
     * Android looks up this field by name when it rebuilds the object. newArray returns an array
     * of nulls of the given size.
     */
    public static final Parcelable.Creator<HeartRateModel> CREATOR = new Parcelable.Creator<HeartRateModel>() {
        @Override
        public HeartRateModel createFromParcel(Parcel source) {
            return new HeartRateModel(source);
        }

        @Override
        public HeartRateModel[] newArray(int size) {
            return new HeartRateModel[size];
        }
    };
}
