/*
 * Holds a payment for a laundry order: the amount and currency, the order id, a status text, a
 * payment URL and a PaymentType. getLaundryPaymentItem streams the row with a given id, and save
 * upserts one row through the project's Rx scheduler wrapper. writeToParcel and the Parcel
 * constructor must keep the same field order, because Parcel values are positional.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.math.BigDecimal;

public abstract class AbstractLaundryPaymentItem implements Parcelable {
    long id;

    BigDecimal charge;

    String currency;

    /**
     * orderId is a primitive long, so it has no null case and is parcelled as written.
     */
    long orderId;

    String paymentStatus;

    String paymentUrl;

    PaymentType paymentType;


    public static final Parcelable.Creator<LaundryPaymentItem> CREATOR = new Parcelable.Creator<LaundryPaymentItem>() {

        // This simply calls our new constructor and
        // passes along the unmarshalled `Parcel`, and then returns the new object!
        @Override
        public LaundryPaymentItem createFromParcel(Parcel in) {
            return new LaundryPaymentItem(in);
        }

        @Override
        public LaundryPaymentItem[] newArray(int size) {
            return new LaundryPaymentItem[size];
        }
    };

    public static Observable<LaundryPaymentItem> getLaundryPaymentItem(long id) {
        // The Observable completes without items when no row has this id.
        return App.getInstance().getDataStore().select(LaundryPaymentItem.class)
                .where(LaundryPaymentItem.ID.eq(id))
                .get()
                .observable();
    }

    public Single<LaundryPaymentItem> save(LaundryPaymentItem chargeItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore()
                .upsert(chargeItem)
        );

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeSerializable(charge);
        out.writeString(currency);
        out.writeLong(orderId);
        out.writeString(paymentStatus);
        out.writeString(paymentUrl);
        // The payment type is sent as its ordinal with -1 for null, so PaymentType constants must
        // keep their order for the value to round-trip.
        out.writeInt(paymentType == null ? -1 : paymentType.ordinal());

    }


    protected AbstractLaundryPaymentItem(Parcel in) {
        id = in.readLong();
        charge = (BigDecimal) in.readSerializable();
        currency = in.readString();
        orderId = in.readLong();
        paymentStatus = in.readString();
        paymentUrl = in.readString();

        int tmpPaymentType = in.readInt();
        // Reads the ordinal written last in writeToParcel; -1 becomes null, and any other value
        // picks the matching PaymentType constant.
        paymentType = tmpPaymentType == -1 ? null : PaymentType.values()[tmpPaymentType];
    }


    protected AbstractLaundryPaymentItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
