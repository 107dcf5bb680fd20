/*
 * Holds a delivery location's coordinates, address, contact and phone fields, and lets them cross
 * Android component boundaries as a Parcel. writeToParcel and the Parcel constructor must handle
 * fields in exactly the same order, since a Parcel carries no field names, and CREATOR ties the
 * two together by building a Location from a parcel. Static and instance helpers read and upsert
 * Location rows through the data store from App.getInstance().
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.AddressType;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

public abstract class AbstractLocation implements Parcelable {

    long id;

    double lat;
    double lon;

    boolean pickup;

    String details;

    String address;

    String contactName;

    String email;

    String phone;
    String second_phone;
    String third_phone;
    String phoneFormatted;

    String companyName;

    boolean confirmedByRecipient;

    String neighborhood;

    AddressType addressType;

    /**
     * Selects Location rows whose ID equals locationId and hands the result back as an Observable
     * instead of a value.
     */
    public static Observable<Location> getLocation(long locationId) {
        return App.getInstance().getDataStore().select(Location.class).where(Location.ID.eq(locationId)).get().observable();
    }

    /**
     * @return formatted phone, or the raw phone if no formatted one is set
     */
    public String getValidPhone() {
        // TextUtils.isEmpty is true for both null and "", so an empty formatted value falls back
        // to phone, which may itself be null or empty.
        if (TextUtils.isEmpty(phoneFormatted))
            return phone;
        else
            return phoneFormatted;
    }

    /**
     * @return second phone
     */
    public String getValidSecondPhone() {
        // Turns an empty string into null, so callers need only a null check.
        if (!TextUtils.isEmpty(second_phone)) {
            return second_phone;
        }

        return null;
    }

    /**
     * @return third phone
     */
    public String getValidThirdPhone() {
        if (!TextUtils.isEmpty(third_phone)) {
            return third_phone;
        }

        return null;
    }

    /**
     * Works on the argument, not on this instance; upsert inserts the row when its key is new and
     * updates it otherwise.
     */
    public Single<Location> save(Location location) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().upsert(location));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        // The flag is stored as a byte, 1 or 0, and the constructor reads any non-zero byte back
        // as true.
        dest.writeByte((byte) (this.pickup ? 1 : 0));
        dest.writeString(this.details);
        dest.writeString(this.address);
        dest.writeString(this.contactName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.second_phone);
        dest.writeString(this.third_phone);
        dest.writeString(this.phoneFormatted);
        dest.writeString(this.companyName);
        dest.writeByte((byte) (this.confirmedByRecipient ? 1:0));
        dest.writeString(this.neighborhood);
        // Enums travel as their ordinal, with -1 for null; the constructor maps the number back
        // through AddressType.values(), so reordering the enum's constants changes what a parceled
        // ordinal means.
        dest.writeInt(this.addressType == null ? -1 : this.addressType.ordinal());
    }

    protected AbstractLocation() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; a new field has to be added at the
     * same position in both methods.
     */
    protected AbstractLocation(Parcel in) {
        this.id = in.readLong();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.pickup = in.readByte() != 0;
        this.details = in.readString();
        this.address = in.readString();
        this.contactName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.second_phone = in.readString();
        this.third_phone = in.readString();
        this.phoneFormatted = in.readString();
        this.companyName = in.readString();
        this.confirmedByRecipient = in.readByte() != 0;
        this.neighborhood = in.readString();
        int tmpAddressType = in.readInt();
        this.addressType = tmpAddressType == -1 ? null : AddressType.values()[tmpAddressType];
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
