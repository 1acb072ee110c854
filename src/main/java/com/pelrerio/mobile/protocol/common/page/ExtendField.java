/*
 * Carries two time strings, nextTime and thisTime, and parcels them. writeToParcel writes nextTime
 * and then thisTime, and the Parcel constructor reads them in that order. ContentEntity nests it
 * through writeParcelable.
 */
package com.pelrerio.mobile.protocol.common.page;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtendField implements Parcelable {

    private String nextTime;
    private String thisTime;

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setThisTime(String thisTime) {
        this.thisTime = thisTime;
    }

    public String getThisTime() {
        return thisTime;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nextTime);
        dest.writeString(this.thisTime);
    }

    public ExtendField() {
    }

    /**
     * Reads nextTime first; exchanging the two reads would swap the values.
     */
    protected ExtendField(Parcel in) {
        this.nextTime = in.readString();
        this.thisTime = in.readString();
    }

    public static final Parcelable.Creator<ExtendField> CREATOR = new Parcelable.Creator<ExtendField>() {
        @Override
        public ExtendField createFromParcel(Parcel source) {
            return new ExtendField(source);
        }

        @Override
        public ExtendField[] newArray(int size) {
            return new ExtendField[size];
        }
    };
}
