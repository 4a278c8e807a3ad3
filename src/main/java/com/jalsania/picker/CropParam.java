/*
 * Holds the crop aspect ratio and output size as four public ints. It writes them to a Parcel in
 * the order aspectX, aspectY, outputX, outputY.
 */
package com.jalsania.picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop extras that ImagePicker hands to the crop activity; kept across a recreated activity.
 */
public class CropParam implements Parcelable {

    /**
     * The fields are public and mutable. A change made after writing to a Parcel does not reach
     * copies already read from it.
     */
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    public CropParam(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(outputX);
        dest.writeInt(outputY);
    }

    public static final Creator<CropParam> CREATOR = new Creator<CropParam>() {
        @Override
        public CropParam createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads follow the write order.
            // Changing only one of the two orders would swap values.
            return new CropParam(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public CropParam[] newArray(int size) {
            return new CropParam[size];
        }
    };
}
