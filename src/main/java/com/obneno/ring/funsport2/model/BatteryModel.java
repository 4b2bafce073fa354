/*
 * Carries a battery percentage, a last charge time and an integer status between Android
 * components as a Parcelable. Unlike most of the models shown, it is not a LitePal DataSupport
 * subclass.
 */
package com.obneno.ring.funsport2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryModel implements Parcelable {

    /**
     * The percentage is held as a String, so any numeric use must parse it first and allow for
     * null.
     */
    private String battery_percentage;
    private String last_charge_time;
    private int battery_status;

    /**
     * Needed because the protected Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public BatteryModel() {
    }

    public String getBattery_percentage() {
        return battery_percentage;
    }

    public void setBattery_percentage(String battery_percentage) {
        this.battery_percentage = battery_percentage;
    }

    public String getLast_charge_time() {
        return last_charge_time;
    }

    public void setLast_charge_time(String last_charge_time) {
        this.last_charge_time = last_charge_time;
    }

    public int getBattery_status() {
        return battery_status;
    }

    public void setBattery_status(int battery_status) {
        this.battery_status = battery_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two strings and then an int. The Parcel constructor must read them in this same
        // order because the parcel keeps no field names.
        dest.writeString(this.battery_percentage);
        dest.writeString(this.last_charge_time);
        dest.writeInt(this.battery_status);
    }

    protected BatteryModel(Parcel in) {
        this.battery_percentage = in.readString();
        this.last_charge_time = in.readString();
        this.battery_status = in.readInt();
    }

    public static final Parcelable.Creator<BatteryModel> CREATOR = new Parcelable.Creator<BatteryModel>() {
        @Override
        public BatteryModel createFromParcel(Parcel source) {
            return new BatteryModel(source);
        }

        @Override
        public BatteryModel[] newArray(int size) {
            return new BatteryModel[size];
        }
    };
}
