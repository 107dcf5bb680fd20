/*
 * Holds one laundry line with a description, a quantity kept as text and a price, stored as
 * LaundryItem rows and passed as a Parcel. getChargeItem streams the row with a given id, and save
 * upserts one row through the project's Rx scheduler wrapper. writeToParcel and the Parcel
 * constructor use the same field order: id, desc, quantity, price.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.math.BigDecimal;

public abstract class AbstractLaundryItem  implements Parcelable{

    long id;

    String desc;

    String quantity;

    BigDecimal price;

    public static final Parcelable.Creator<LaundryItem> CREATOR = new Parcelable.Creator<LaundryItem>() {

        // This simply calls our new constructor and
        // passes along the unmarshalled `Parcel`, and then returns the new object!
        @Override
        public LaundryItem createFromParcel(Parcel in) {
            return new LaundryItem(in);
        }

        @Override
        public LaundryItem[] newArray(int size) {
            return new LaundryItem[size];
        }
    };

    /**
     * Despite its name, this method queries LaundryItem rows by id; the stream is empty when there
     * is no match.
     */
    public static Observable<LaundryItem> getChargeItem(long id) {
        return App.getInstance().getDataStore().select(LaundryItem.class)
                .where(LaundryItem.ID.eq(id))
                .get()
                .observable();
    }

    protected AbstractLaundryItem() {

    }

    public Single<LaundryItem> save(LaundryItem laundryItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore()
                .upsert(laundryItem)
        );

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(desc);
        out.writeString(quantity);
        // Price goes through Java serialization, the same way the constructor reads it back.
        out.writeSerializable(price);
    }


    protected AbstractLaundryItem(Parcel in) {
        id = in.readLong();
        desc = in.readString();
        quantity = in.readString();
        price = (BigDecimal) in.readSerializable();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
