package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shared fields and parcel format for Currency, which carries only the currency code.
 */
public abstract class AbstractCurrency implements Parcelable {

    String code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
    }

    protected AbstractCurrency() {
    }

    protected AbstractCurrency(Parcel in) {
        this.code = in.readString();
    }

    /**
     * Builds Currency, which must provide a Currency(Parcel) constructor.
     */
    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };
}
