/*
 * Holds a scanned barcode tied to an optional order, with a flag that marks rows still to be sent
 * to the server. The static helpers query and delete BarcodeItem rows in the app's shared data
 * store, and save upserts one row through the project's Rx scheduler wrapper. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so both must change
 * together.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Single;

import java.util.List;

public abstract class AbstractBarcodeItem implements Parcelable {

    long id;

    Long orderId;

    String barcode;

    String type;

    /**
     * New items count as synced unless code clears the flag; getBarcodeItemsForSync returns only
     * rows where it is false.
     */
    boolean synced = true;

    public static final Parcelable.Creator<BarcodeItem> CREATOR = new Parcelable.Creator<BarcodeItem>() {
        @Override
        public BarcodeItem createFromParcel(Parcel pc) {
            return new BarcodeItem(pc);
        }

        @Override
        public BarcodeItem[] newArray(int size) {
            return new BarcodeItem[size];
        }
    };

    public static BarcodeItem getBarcodeItemBarcode(String barcode) {
        // Reads at most one row with this barcode and returns null when none matches.
        return App.getInstance().getDataStore().select(BarcodeItem.class)
                .where(BarcodeItem.BARCODE.eq(barcode))
                .limit(1)
                .get()
                .firstOrNull();
    }

    public static List<BarcodeItem> getBarcodeItemsForSync() {
        // Sorting by id returns pending items in the order they were stored.
        return App.getInstance().getDataStore().select(BarcodeItem.class)
                .where(BarcodeItem.SYNCED.eq(false))
                .orderBy(BarcodeItem.ID)
                .get()
                .toList();
    }

    public static void delete(BarcodeItem barcodeItem) {
        App.getInstance().getDataStore().delete(BarcodeItem.class)
                .where(BarcodeItem.ID.eq(barcodeItem.getId())).get().value();
    }


    /**
     * upsert inserts a new row or updates the one with the same key; the call returns a Single
     * with the scheduler setup from RxSchedulers.
     */
    public Single<BarcodeItem> save(BarcodeItem barcodeItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore()
                .upsert(barcodeItem)
        );
    }

    protected AbstractBarcodeItem(Parcel in) {
        id = in.readLong();
        long tempOrderId = in.readLong();
        // writeToParcel stores a null orderId as -1, and any value of 0 or below reads back as
        // null.
        orderId = tempOrderId > 0 ? tempOrderId : null;
        barcode = in.readString();
        type = in.readString();
        synced = in.readByte() != 0x00;
    }

    protected AbstractBarcodeItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(orderId != null ? orderId : -1);
        out.writeString(barcode);
        out.writeString(type);
        out.writeByte((byte) (synced ? 0x01 : 0x00));
    }
}
