package com.miretor.wingdriver.db.model;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import f.a.m;

import java.util.List;

/**
 * Unlike most models here, not Parcelable; the static helpers work on App's data store.
 */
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
        App.getInstance().getDataStore().b(PhoneRecord.class).g(PhoneRecord.ID.H(phoneRecord.getId())).get().value();
    }

    /**
     * Query on SYNCED against false; returns a List rather than an Rx type.
     */
    public static List<PhoneRecord> getItemsForSync() {
        return App.getInstance().getDataStore().c(PhoneRecord.class).g(PhoneRecord.SYNCED.H(false)).t(PhoneRecord.ID).get().s0();
    }

    public m<PhoneRecord> save(PhoneRecord phoneRecord) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().z(phoneRecord));
    }
}
