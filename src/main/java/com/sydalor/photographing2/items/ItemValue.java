/*
 * Packs a value's id and name into a Parcel so that lists of values can travel in an Intent, and
 * rebuilds them through CREATOR on the receiving side.
 */
package com.sydalor.photographing2.items;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Возможное значение детали, передается в окно детали через Intent.
 */
public class ItemValue implements Parcelable {

    public String uidValue, nameValue;

    public ItemValue(String uidValue, String nameValue) {
        this.uidValue = uidValue;
        this.nameValue = nameValue;
    }

    /**
     * Reads in the same order that writeToParcel writes, the id first and then the name. Changing
     * one side alone swaps the two fields.
     */
    protected ItemValue(Parcel in) {
        uidValue = in.readString();
        nameValue = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects and arrays from a
     * Parcel.
     */
    public static final Creator<ItemValue> CREATOR = new Creator<ItemValue>() {
        @Override
        public ItemValue createFromParcel(Parcel in) {
            return new ItemValue(in);
        }

        @Override
        public ItemValue[] newArray(int size) {
            return new ItemValue[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uidValue);
        dest.writeString(nameValue);
    }
}
