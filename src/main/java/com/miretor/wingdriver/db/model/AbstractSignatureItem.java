package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import f.a.g_2;
import f.a.m;

import java.util.List;

/**
 * Shared fields and parcel format for SignatureItem; a new item starts as synced and not local.
 */
public abstract class AbstractSignatureItem implements Parcelable {

    boolean synced = true;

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

    public static g_2<SignatureItem> getSignatureItem(long orderId) {
        return App.getInstance().getDataStore().c(SignatureItem.class).g(SignatureItem.ID.g0(orderId)).get().c();
    }

    /**
     * Both conditions apply: ORDER_ID with orderId and TYPE with type.
     */
    public static g_2<SignatureItem> getSignatureItemByOrderIdAndType(long orderId, String type) {
        return App.getInstance().getDataStore().c(SignatureItem.class).g(SignatureItem.ORDER_ID.g0(orderId))
                .c(SignatureItem.TYPE.g0(type)).get().c();
    }

    public static void delete(SignatureItem item) {
        App.getInstance().getDataStore().b(SignatureItem.class).g(SignatureItem.ID.H(item.getId())).get().value();
    }

    public static void deleteAll() {
        App.getInstance().getDataStore().b(SignatureItem.class).get().value();
    }

    /**
     * Query on SYNCED against false; returns a List rather than an Rx type.
     */
    public static List<SignatureItem> getSignatureItemForSync() {
        return App.getInstance().getDataStore().c(SignatureItem.class).g(SignatureItem.SYNCED.H(false)).t(SignatureItem.ID).get().s0();
    }

    public m<SignatureItem> save(SignatureItem signatureItem) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().z(signatureItem));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // orderId, signatureId and photoId must be non-null here, since writeLong unboxes them.
        dest.writeLong(this.orderId);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.signature);
        dest.writeString(this.photo);
        dest.writeString(this.type);
        dest.writeLong(this.signatureId);
        dest.writeLong(this.photoId);
        // synced is written after photoId, not in declaration order; the constructor reads it at
        // the same place.
        dest.writeByte((byte) (this.synced ? 1 : 0));
        // local is not written, so an item read from a Parcel has local false.
        dest.writeString(this.photoIds);
    }

    protected AbstractSignatureItem() {
    }

    /**
     * The boxed ids always come back non-null from here, since readLong yields a primitive.
     */
    protected AbstractSignatureItem(Parcel in) {
        this.id = in.readLong();
        this.orderId = in.readLong();
        this.name = in.readString();
        this.phone = in.readString();
        this.signature = in.readString();
        this.photo = in.readString();
        this.type = in.readString();
        this.signatureId = in.readLong();
        this.photoId = in.readLong();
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
