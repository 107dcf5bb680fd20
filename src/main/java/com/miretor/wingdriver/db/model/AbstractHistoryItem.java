/*
 * Records one status change for an order: its date, the new status, cancellation notes and the
 * delivery option used. Items are marked unsynced until they are sent, and the static helpers list
 * those pending rows, delete one or clear the table in the shared data store. save upserts one row
 * through the project's Rx scheduler wrapper. The Parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.utility.RxSchedulers;

import io.reactivex.Single;

import java.util.Date;
import java.util.List;

public abstract class AbstractHistoryItem implements Parcelable {

    long id;

    Long orderId;

    /**
     * Defaults to true; only rows with false are returned by getHistoryItemForSync.
     */
    boolean synced = true;

    Date date;

    OrderStatus status;

    String driverCancellationNote;

    String cancellationReason;

    DeliveredEnum actualDeliveryOption;

    public static final Parcelable.Creator<HistoryItem> CREATOR = new Parcelable.Creator<HistoryItem>() {
        @Override
        public HistoryItem createFromParcel(Parcel pc) {
            return new HistoryItem(pc);
        }

        @Override
        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };


    public static List<HistoryItem> getHistoryItemForSync() {
        // Pending items come back oldest first, because they are sorted by date.
        return App.getInstance().getDataStore().select(HistoryItem.class)
                .where(HistoryItem.SYNCED.eq(false)).orderBy(HistoryItem.DATE)
                .get()
                .toList();
    }


    public static void delete(HistoryItem historyItem) {
        App.getInstance().getDataStore().delete(HistoryItem.class).where(HistoryItem.ID.eq(historyItem.getId())).get().value();
    }


    public static void deleteAll() {
        // Has no where clause, so every HistoryItem row is removed.
        App.getInstance().getDataStore().delete(HistoryItem.class).get().value();
    }

    public Single<HistoryItem> save(HistoryItem historyItem) {

        return RxSchedulers.applyObservableSchedulers(App.getInstance().getDataStore()
                .upsert(historyItem)
        );

    }

    protected AbstractHistoryItem() {
    }

    protected AbstractHistoryItem(Parcel in) {
        id = in.readLong();
        // writeToParcel writes a null orderId as 0, and this line reads it back as 0, not null.
        orderId = in.readLong();
        synced = in.readByte() != 0x00;
        long tempDate = in.readLong();
        // The -1 sentinel turns back into a null date; any other value is a time in milliseconds.
        date = tempDate == -1L ? null : new Date(tempDate);
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : OrderStatus.values()[tmpStatus];
        driverCancellationNote = in.readString();
        cancellationReason = in.readString();
        int tmpAction = in.readInt();
        // Ordinals index values(), so -1 stands for null and every other value must be a valid
        // index of DeliveredEnum.
        actualDeliveryOption = tmpAction == -1 ? null : DeliveredEnum.values()[tmpAction];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeLong(orderId != null ? orderId : 0);
        out.writeByte((byte) (synced ? 0x01 : 0x00));
        out.writeLong(date != null ? date.getTime() : -1L);
        out.writeInt(status == null ? -1 : status.ordinal());
        out.writeString(driverCancellationNote);
        out.writeString(cancellationReason);
        out.writeInt(actualDeliveryOption==null ? -1 : actualDeliveryOption.ordinal());
    }
}
