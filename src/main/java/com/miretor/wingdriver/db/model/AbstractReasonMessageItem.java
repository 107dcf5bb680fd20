/*
 * Stores the reason texts for an order status in three languages, persists them through the app
 * data store and parcels an item between components. saveItems is the batch path: it matches
 * incoming items by ID against stored rows, updates the ones that exist and inserts the rest. The
 * other helpers delete, list or look up rows by ID or status, and writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

import io.requery.reactivex.ReactiveEntityStore;
import io.requery.query.Tuple;
import io.requery.query.Expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractReasonMessageItem implements Parcelable {

    long id;

    OrderStatus status;

    String descriptionEn;
    String descriptionHin;
    String descriptionUr;

    String useItEn;
    String useItHin;
    String useItUr;

    String doNotUseItEn;
    String doNotUseItHin;
    String doNotUseItUr;

    public static void delete(ReasonMessageItem reasonMessageItem) {
        App.getInstance().getDataStore().delete(ReasonMessageItem.class).where(ReasonMessageItem.ID.eq(reasonMessageItem.getId())).get().value();
    }

    public static void deleteAll() {
        App.getInstance().getDataStore().delete(ReasonMessageItem.class).get().value();
    }

    /**
     * Synchronized on the class, so two batch saves cannot interleave their existence checks and
     * inserts. Items are keyed by ID, so if the list holds two items with the same ID only the
     * later one is saved.
     */
    public static synchronized void saveItems(List<ReasonMessageItem> reasonMessageItems) {
        // An empty list returns at once without touching the store.
        if (reasonMessageItems.isEmpty()) {
            return;
        }
        Map<Long, ReasonMessageItem> reasonMap = new HashMap<>();
        for (ReasonMessageItem r : reasonMessageItems) {
            reasonMap.put(r.getId(), r);
        }
        ReactiveEntityStore<Object> dataStore = App.getInstance().getDataStore();
        // Select existing records
        List<Tuple> items = dataStore.select(new Expression[]{ReasonMessageItem.ID})
                .where(ReasonMessageItem.ID.in(reasonMap.keySet()))
                .get()
                .toList();
        // Each ID found in the store moves from reasonMap to toUpdate, so afterwards reasonMap
        // holds only IDs the first query did not find. Example: input IDs 1, 2 and 3 with only 2
        // stored gives toUpdate [2] and leaves 1 and 3 in the map.
        List<ReasonMessageItem> toUpdate = new ArrayList<>();
        for (Tuple e : items) {
            Long existingId = e.get(ReasonMessageItem.ID);
            if (reasonMap.containsKey(existingId)) {
                toUpdate.add(reasonMap.get(existingId));
                reasonMap.remove(existingId);
            }
        }
        // Update existing records
        dataStore.update(toUpdate).blockingGet();
        // Add the rest
        if (reasonMap.values().size() > 0) {
            // Each remaining ID is checked again one by one before inserting; a row that has
            // appeared since the first query is updated instead.
            for(Map.Entry<Long, ReasonMessageItem> entry:reasonMap.entrySet()) {
                List<Tuple> listExist = dataStore.select(new Expression[]{ReasonMessageItem.ID})
                        .where(ReasonMessageItem.ID.eq(entry.getKey()))
                        .get()
                        .toList();
                if (listExist.size() == 0) {
                    // A failed insert is printed and swallowed, so the remaining items are still
                    // processed and the caller sees no error.
                    try {
                        dataStore.insert(entry.getValue()).blockingGet();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dataStore.update(entry.getValue()).blockingGet();
                }
            }
        }
    }

    public static List<ReasonMessageItem> getListItemForSync() {
        // Returns every row ordered by ID; unlike the phone and signature helpers there is no
        // synced filter.
        return App.getInstance().getDataStore().select(ReasonMessageItem.class).orderBy(ReasonMessageItem.ID).get().toList();
    }

    public static Observable<ReasonMessageItem> getItem(OrderStatus status) {
        // Emits the rows with this status, whereas getByStatus below returns only the first match,
        // or null when none match, and runs synchronously.
        return App.getInstance().getDataStore().select(ReasonMessageItem.class).where(ReasonMessageItem.STATUS.eq(status)).get().observable();
    }
    
    public static ReasonMessageItem getByStatus(OrderStatus status) {
        return App.getInstance().getDataStore().select(ReasonMessageItem.class).where(ReasonMessageItem.STATUS.eq(status)).get().firstOrNull();
    }

    /**
     * Upserts the argument rather than this instance.
     */
    public Single<ReasonMessageItem> save(ReasonMessageItem reasonMessageItems) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().upsert(reasonMessageItems));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // status is written as its ordinal right after id, with -1 for null; the constructor reads
        // it at the same position and maps it back through OrderStatus.values().
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.descriptionEn);
        dest.writeString(this.descriptionHin);
        dest.writeString(this.descriptionUr);
        dest.writeString(this.useItEn);
        dest.writeString(this.useItHin);
        dest.writeString(this.useItUr);
        dest.writeString(this.doNotUseItEn);
        dest.writeString(this.doNotUseItHin);
        dest.writeString(this.doNotUseItUr);
    }

    protected AbstractReasonMessageItem() {
    }

    protected AbstractReasonMessageItem(Parcel in) {
        this.id = in.readLong();
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        this.descriptionEn = in.readString();
        this.descriptionHin = in.readString();
        this.descriptionUr = in.readString();
        this.useItEn = in.readString();
        this.useItHin = in.readString();
        this.useItUr = in.readString();
        this.doNotUseItEn = in.readString();
        this.doNotUseItHin = in.readString();
        this.doNotUseItUr = in.readString();
    }

    public static final Creator<ReasonMessageItem> CREATOR = new Creator<ReasonMessageItem>() {
        @Override
        public ReasonMessageItem createFromParcel(Parcel source) {
            return new ReasonMessageItem(source);
        }

        @Override
        public ReasonMessageItem[] newArray(int size) {
            return new ReasonMessageItem[size];
        }
    };
}
