/*
 * Stores a call log entry tied to an order, with direction, duration, file path and a synced flag
 * that getItemsForSync filters on; unlike the other models it is not Parcelable.
 */
package com.miretor.wingdriver.db.model;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Single;

import java.util.List;

public abstract class AbstractPhoneRecord {

    long id;

    long orderId;

    int coming;

    String number;

    String calledName;

    String callerName;

    String filePath;

    String callDirection;

    Integer duration;

    boolean synced;

    long date;

    public static void delete(PhoneRecord phoneRecord) {
        // Deletes by the record's ID and runs on the calling thread, because value() executes the
        // statement at once.
        App.getInstance().getDataStore().delete(PhoneRecord.class).where(PhoneRecord.ID.eq(phoneRecord.getId())).get().value();
    }

    public static List<PhoneRecord> getItemsForSync() {
        // Returns only rows whose synced flag is false, lowest ID first.
        return App.getInstance().getDataStore().select(PhoneRecord.class).where(PhoneRecord.SYNCED.eq(false)).orderBy(PhoneRecord.ID).get().toList();
    }

    public Single<PhoneRecord> save(PhoneRecord phoneRecord) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().upsert(phoneRecord));
    }
}
