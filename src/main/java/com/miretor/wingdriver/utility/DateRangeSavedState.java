/*
 * View saved state that stores one int, savedValue, after the parent state in a Parcel and
 * restores it through CREATOR.
 */
package com.miretor.wingdriver.utility;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class DateRangeSavedState extends View.BaseSavedState {
    /**
     * Defaults to 1 when a new state is built. It must be non-null when written, because writeInt
     * unboxes it.
     */
    Integer savedValue = 1;

    public DateRangeSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(savedValue);
    }

    /**
     * Reads in the same order writeToParcel wrote: the parent state first, then the int.
     */
    private DateRangeSavedState(Parcel in) {
        super(in);
        savedValue = in.readInt();
    }

    public static final Creator<DateRangeSavedState> CREATOR
            = new Creator<DateRangeSavedState>() {
        public DateRangeSavedState createFromParcel(Parcel in) {
            return new DateRangeSavedState(in);
        }

        public DateRangeSavedState[] newArray(int size) {
            return new DateRangeSavedState[size];
        }
    };
}
