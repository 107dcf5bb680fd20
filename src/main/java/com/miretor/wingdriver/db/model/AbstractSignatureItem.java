/*
 * Holds signature and photo data captured for an order, stores it through the app data store and
 * parcels it between components. The synced flag drives getSignatureItemForSync, which returns
 * only unsynced rows in ID order, while delete, deleteAll and save change stored rows.
 * writeToParcel fixes the parcel layout and the Parcel constructor mirrors it.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public abstract class AbstractSignatureItem implements Parcelable {

    /**
     * New items start as synced; the flag is parceled, so it survives a round trip.
     */
    boolean synced = true;

    /**
     * Not written to the Parcel, so an unparceled item always has local set to false.
     */
    boolean local = false;

    long id;

    Long orderId;

    String name;

    String phone;

    String signature;

    String photo;

    String type;

    Long signatureId;

    Long photoId;

    String photoIds;

    public static Observable<SignatureItem> getSignatureItem(long orderId) {
        // Compares the argument with the ID column; getSignatureItemByOrderIdAndType is the query
        // that filters by ORDER_ID.
        return App.getInstance().getDataStore().select(SignatureItem.class).where(SignatureItem.ID.eq(orderId)).get().observable();
    }

    public static Observable<SignatureItem> getSignatureItemByOrderIdAndType(long orderId, String type) {
        // Both conditions must hold, and type is compared by exact string equality.
        return App.getInstance().getDataStore().select(SignatureItem.class).where(SignatureItem.ORDER_ID.eq(orderId))
                .and(SignatureItem.TYPE.eq(type)).get().observable();
    }

    public static void delete(SignatureItem item) {
        App.getInstance().getDataStore().delete(SignatureItem.class).where(SignatureItem.ID.eq(item.getId())).get().value();
    }

    public static void deleteAll() {
        // Removes every signature row, synced or not, synchronously.
        App.getInstance().getDataStore().delete(SignatureItem.class).get().value();
    }

    public static List<SignatureItem> getSignatureItemForSync() {
        return App.getInstance().getDataStore().select(SignatureItem.class).where(SignatureItem.SYNCED.eq(false)).orderBy(SignatureItem.ID).get().toList();
    }

    public Single<SignatureItem> save(SignatureItem signatureItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().upsert(signatureItem));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // orderId must be non-null here, since writeLong unboxes it.
        dest.writeLong(this.orderId);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.signature);
        dest.writeString(this.photo);
        dest.writeString(this.type);
        // writeValue tags each value with its type, so a null Long survives the trip and readValue
        // returns null for it.
        dest.writeValue(this.signatureId);
        dest.writeValue(this.photoId);
        // synced is written after the two nullable IDs and before photoIds, matching the read
        // order below; local is left out.
        dest.writeByte((byte) (this.synced ? 1 : 0));
        dest.writeString(this.photoIds);
    }

    protected AbstractSignatureItem() {
    }

    /**
     * orderId always comes back non-null from here, since readLong yields a primitive; signatureId and photoId may be null.
     */
    protected AbstractSignatureItem(Parcel in) {
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.name = in.readString();
        this.phone = in.readString();
        this.signature = in.readString();
        this.photo = in.readString();
        this.type = in.readString();
        this.signatureId = (Long) in.readValue(Long.class.getClassLoader());
        this.photoId = (Long) in.readValue(Long.class.getClassLoader());
        this.synced = in.readByte() != 0;
        this.photoIds = in.readString();
    }

    public static final Creator<SignatureItem> CREATOR = new Creator<SignatureItem>() {
        @Override
        public SignatureItem createFromParcel(Parcel source) {
            return new SignatureItem(source);
        }

        @Override
        public SignatureItem[] newArray(int size) {
            return new SignatureItem[size];
        }
    };
}
