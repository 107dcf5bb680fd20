/*
 * Holds a charge with an amount, a date, a paid flag and a ChargeType, stored as ChargeItem rows
 * and passed between Android components as a Parcel. getChargeItem streams the row with a given id
 * from the shared data store, and save upserts one row through the project's Rx scheduler wrapper.
 * writeToParcel and the Parcel constructor must keep the same field order, because Parcel values
 * are read back by position.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.Date;

public abstract class AbstractChargeItem implements Parcelable {
    long id;

    BigDecimal charge;

    Date date;

    boolean paid;

    ChargeType chargeType;

    public static final Parcelable.Creator<ChargeItem> CREATOR = new Parcelable.Creator<ChargeItem>() {

        // This simply calls our new constructor and
        // passes along the unmarshalled `Parcel`, and then returns the new object!
        @Override
        public ChargeItem createFromParcel(Parcel in) {
            return new ChargeItem(in);
        }

        @Override
        public ChargeItem[] newArray(int size) {
            return new ChargeItem[size];
        }
    };

    /**
     * Returns an Observable over the query result, so it completes with no items when no row has
     * this id.
     */
    public static Observable<ChargeItem> getChargeItem(long id) {
        return App.getInstance().getDataStore().select(ChargeItem.class)
                .where(ChargeItem.ID.eq(id))
                .get()
                .observable();
    }

    public Single<ChargeItem> save(ChargeItem chargeItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore()
                .upsert(chargeItem)
        );

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        // BigDecimal is written with Java serialization, which also carries a null amount.
        out.writeSerializable(charge);
        out.writeByte((byte) (paid ? 0x01 : 0x00));
        // A null date is written as -1, and the constructor maps -1 back to null.
        out.writeLong(date != null ? date.getTime() : -1L);
        // The enum is sent as its ordinal and -1 stands for null, so reordering ChargeType
        // constants changes which type is read back.
        out.writeInt(chargeType == null ? -1 : chargeType.ordinal());
    }


    protected AbstractChargeItem(Parcel in) {
        id = in.readLong();
        charge = (BigDecimal) in.readSerializable();
        paid = in.readByte() != 0x00;
        long tempdate = in.readLong();
        date = tempdate == -1L ? null : new Date(tempdate);
        int tmpChargeType = in.readInt();
        chargeType = tmpChargeType == -1 ? null : ChargeType.values()[tmpChargeType];
    }

    protected AbstractChargeItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
