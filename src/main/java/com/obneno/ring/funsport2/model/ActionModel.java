/*
 * Holds one record of distance, heart rate, device status, flag strings, a count and a receive
 * time. LitePal can store it as a table row through DataSupport, and Android can pass it between
 * components as a Parcelable. writeToParcel and the protected Parcel constructor must handle the
 * fields in the same sequence, and CREATOR is how the platform rebuilds instances from a parcel.
 */
package com.obneno.ring.funsport2.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class ActionModel extends DataSupport implements Parcelable {

    private long id;
    private long far;
    private int heartRate;
    private int device_status;
    private String isLongSit;
    private String isTakePhoto;
    private String isUpload;
    private int device_flag;
    private String received_time;
    private String count;

    /**
     * Kept explicitly because declaring the protected Parcel constructor removes Java's implicit
     * no-argument constructor.
     */
    public ActionModel() {
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String state) {
        this.isUpload = state;
    }

    public long getFar() {
        return far;
    }

    public void setFar(long far) {
        this.far = far;
    }

    public String getReceived_time() {
        return received_time;
    }

    public void setReceived_time(String received_time) {
        this.received_time = received_time;
    }

    public int getDevice_flag() {
        return device_flag;
    }

    public void setDevice_flag(int device_flag) {
        this.device_flag = device_flag;
    }

    public int getDevice_status() {
        return device_status;
    }

    public void setDevice_status(int device_status) {
        this.device_status = device_status;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIsLongSit() {
        return isLongSit;
    }

    public void setIsLongSit(String state) {
        this.isLongSit = state;
    }

    public String getIsTakePhoto() {
        return isTakePhoto;
    }

    public void setIsTakePhoto(String state) {
        this.isTakePhoto = state;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, device_flag, device_status, count, isLongSit, isTakePhoto,
        // received_time, far, isUpload, heartRate, which is not the order the fields are declared
        // in. A Parcel stores values without names, so adding or moving a field here must be
        // copied exactly in the Parcel constructor.
        dest.writeLong(this.id);
        dest.writeInt(this.device_flag);
        dest.writeInt(this.device_status);
        dest.writeString(this.count);
        dest.writeString(this.isLongSit);
        dest.writeString(this.isTakePhoto);
        dest.writeString(this.received_time);
        dest.writeLong(this.far);
        dest.writeString(this.isUpload);
        dest.writeInt(this.heartRate);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. For example, reading
     * far before received_time would misread that value and every value after it.
     */
    protected ActionModel(Parcel in) {
        this.id = in.readLong();
        this.device_flag = in.readInt();
        this.device_status = in.readInt();
        this.count = in.readString();
        this.isLongSit = in.readString();
        this.isTakePhoto = in.readString();
        this.received_time = in.readString();
        this.far = in.readLong();
        this.isUpload = in.readString();
        this.heartRate = in.readInt();
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it unparcels the object.
     * newArray only allocates an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<ActionModel> CREATOR = new Parcelable.Creator<ActionModel>() {
        @Override
        public ActionModel createFromParcel(Parcel source) {
            return new ActionModel(source);
        }

        @Override
        public ActionModel[] newArray(int size) {
            return new ActionModel[size];
        }
    };
}
