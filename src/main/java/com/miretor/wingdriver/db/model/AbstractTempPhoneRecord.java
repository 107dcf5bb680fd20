/*
 * Keeps temporary call entries for an order with a timestamp, and offers deletion, insertion and a
 * latest-record lookup plus Parcel support. getLastRecord ranks rows by time, so the newest entry
 * is chosen by TIME rather than by ID. writeToParcel and the Parcel constructor share one fixed
 * field order.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Single;

import java.util.List;

public abstract class AbstractTempPhoneRecord implements Parcelable {

    long id;

    long orderId;

    String number;

    String calledName;

    String callerName;

    long time;

    public static void delete(TempPhoneRecord tempPhoneRecord) {
        App.getInstance().getDataStore().delete(TempPhoneRecord.class).where(TempPhoneRecord.ID.eq(tempPhoneRecord.getId())).get().value();
    }

    /**
     * Clears all temporary records synchronously.
     */
    public static void deleteAll() { App.getInstance().getDataStore().delete(TempPhoneRecord.class).get().value(); }

    public static TempPhoneRecord getLastRecord() {
        // Loads every row sorted newest first and keeps only the first; returns null when the
        // table is empty.
        List<TempPhoneRecord> tempPhoneRecords = App.getInstance().getDataStore().select(TempPhoneRecord.class).orderBy(TempPhoneRecord.TIME.desc()).get().toList();
        if (tempPhoneRecords != null && tempPhoneRecords.size() > 0) {
            return tempPhoneRecords.get(0);
        }
        return null;
    }

    public Single<TempPhoneRecord> save(TempPhoneRecord phoneRecord) {
        // Uses insert rather than the upsert the other models use, and acts on the argument rather
        // than this instance.
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().insert(phoneRecord));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.orderId);
        dest.writeString(this.number);
        dest.writeString(this.calledName);
        dest.writeString(this.callerName);
        // time is written last, after the three strings, and read back at that position.
        dest.writeLong(this.time);
    }

    protected AbstractTempPhoneRecord() {
    }

    protected AbstractTempPhoneRecord(Parcel in) {
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.number = in.readString();
        this.calledName = in.readString();
        this.callerName = in.readString();
        this.time = in.readLong();
    }

    public static final Creator<TempPhoneRecord> CREATOR = new Creator<TempPhoneRecord>() {
        @Override
        public TempPhoneRecord createFromParcel(Parcel source) {
            return new TempPhoneRecord(source);
        }

        @Override
        public TempPhoneRecord[] newArray(int size) {
            return new TempPhoneRecord[size];
        }
    };
}
