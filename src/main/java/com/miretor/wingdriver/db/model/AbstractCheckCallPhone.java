/*
 * Records a phone number for an order, with a called value alongside it, stored as CheckCallPhone
 * rows and passed as a Parcel. checkNumber finds the rows for an order and number, delete removes
 * one row by id, and save upserts one row through the project's Rx scheduler wrapper. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

public abstract class AbstractCheckCallPhone implements Parcelable {

    long id;

    Long orderId;

    String called;

    String number;

    public static final Parcelable.Creator<CheckCallPhone> CREATOR = new Parcelable.Creator<CheckCallPhone>() {

        @Override
        public CheckCallPhone createFromParcel(Parcel in) {
            return new CheckCallPhone(in);
        }

        @Override
        public CheckCallPhone[] newArray(int size) {
            return new CheckCallPhone[size];
        }
    };

    /**
     * The number argument is matched against the called column, not the number column; the stream
     * is empty when nothing matches.
     */
    public static Observable<CheckCallPhone> checkNumber(long orderId, String number) {
        return App.getInstance().getDataStore().select(CheckCallPhone.class)
                .where(CheckCallPhone.ORDER_ID.eq(orderId))
                .and(CheckCallPhone.CALLED.eq(number))
                .get()
                .observable();
    }

    public static void delete(CheckCallPhone checkCallPhone) {
        // Deletes by id alone, so only the id of the given object matters.
        App.getInstance().getDataStore().delete(CheckCallPhone.class).where(CheckCallPhone.ID.eq(checkCallPhone.getId())).get().value();
    }

    public Single<CheckCallPhone> save(CheckCallPhone checkCallPhone) {


        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore()
                .upsert(checkCallPhone)
        );
    }


    protected AbstractCheckCallPhone(Parcel in) {
        id = in.readLong();
        long tempOrderId = in.readLong();
        // A null orderId is written as -1, and any value of 0 or below reads back as null.
        orderId = tempOrderId > 0 ? tempOrderId : null;
        called = in.readString();
        number = in.readString();

    }


    protected AbstractCheckCallPhone() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(orderId != null ? orderId : -1);
        out.writeString(called);
        out.writeString(number);
    }
}
