/*
 * Keeps a recipient's ID, name and description, loads and upserts Recipient rows through the app
 * data store, and parcels the three fields in one fixed order that the Parcel constructor reads
 * back.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Single;

public abstract class AbstractRecipient implements Parcelable {

    long id;

    String name;

    String description;

    public static Observable<Recipient> getRecipient(long recipientId) {
        return App.getInstance().getDataStore().select(Recipient.class).where(Recipient.ID.eq(recipientId)).get().observable();
    }

    /**
     * Works on the argument rather than this instance, inserting it if its key is new and updating
     * it otherwise.
     */
    public Single<Recipient> save(Recipient recipient) {
        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore().upsert(recipient));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    protected AbstractRecipient() {
    }

    /**
     * Must read id, name and description in the order writeToParcel writes them.
     */
    protected AbstractRecipient(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
    }

    public static final Creator<Recipient> CREATOR = new Creator<Recipient>() {
        @Override
        public Recipient createFromParcel(Parcel source) {
            return new Recipient(source);
        }

        @Override
        public Recipient[] newArray(int size) {
            return new Recipient[size];
        }
    };
}
