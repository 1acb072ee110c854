/*
 * A time window for a seckill activity, made of string ids and times plus an int state. It
 * implements Parcelable, so Android can pass it between components: writeToParcel flattens the
 * fields, and CREATOR rebuilds them through the protected Parcel constructor. The two methods must
 * handle the same fields in the same order.
 */
package com.pelrerio.mobile.protocol.mall;

import android.os.Parcel;
import android.os.Parcelable;

public class SeckillTimescope implements Parcelable {

    private String activityId;
    private String endTime;
    private String id;
    private String startTime;
    private int state;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public SeckillTimescope() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: four strings, then one int.
     * If either side's order changes alone, the values land in the wrong fields.
     */
    protected SeckillTimescope(Parcel in) {
        this.activityId = in.readString();
        this.endTime = in.readString();
        this.id = in.readString();
        this.startTime = in.readString();
        this.state = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.endTime);
        dest.writeString(this.id);
        dest.writeString(this.startTime);
        dest.writeInt(this.state);
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<SeckillTimescope> CREATOR = new Parcelable.Creator<SeckillTimescope>() {
        @Override
        public SeckillTimescope createFromParcel(Parcel source) {
            return new SeckillTimescope(source);
        }

        @Override
        public SeckillTimescope[] newArray(int size) {
            return new SeckillTimescope[size];
        }
    };
}
