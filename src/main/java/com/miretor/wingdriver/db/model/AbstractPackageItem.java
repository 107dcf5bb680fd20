/*
 * Describes a package option by name, capacity, route cities, menu name and courier type, and
 * carries it across Parcels; it has no data store helpers. CREATOR rebuilds a PackageItem through
 * the Parcel constructor, which reads fields in the order writeToParcel writes them.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.data.CourierType;

public abstract class AbstractPackageItem implements Parcelable {

    long id;

    String name;

    String capacity;

    String fromCity;

    String toCity;

    String menuName;

    CourierType courierType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.capacity);
        dest.writeString(this.fromCity);
        dest.writeString(this.toCity);
        dest.writeString(this.menuName);
        // courierType is sent as its ordinal, with -1 standing for null; the constructor indexes
        // CourierType.values() with it, so the enum's constant order must stay stable.
        dest.writeInt(this.courierType == null ? -1 : this.courierType.ordinal());
    }

    protected AbstractPackageItem() {
    }

    protected AbstractPackageItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.capacity = in.readString();
        this.fromCity = in.readString();
        this.toCity = in.readString();
        this.menuName = in.readString();
        int tmpCourierType = in.readInt();
        this.courierType = tmpCourierType == -1 ? null : CourierType.values()[tmpCourierType];
    }

    public static final Creator<PackageItem> CREATOR = new Creator<PackageItem>() {
        @Override
        public PackageItem createFromParcel(Parcel source) {
            return new PackageItem(source);
        }

        @Override
        public PackageItem[] newArray(int size) {
            return new PackageItem[size];
        }
    };
}
