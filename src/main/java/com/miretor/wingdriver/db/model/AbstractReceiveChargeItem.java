/*
 * Records a charge collected for an order, with amount, paid flag, date, charge type and payer,
 * and persists or parcels it. saveItems writes a list in batches, updating rows whose IDs already
 * exist and inserting the rest in one call. writeToParcel and the Parcel constructor must keep the
 * same field order for the nullable date and enums to decode.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.PaymentDoneByType;

import io.requery.reactivex.ReactiveEntityStore;
import io.requery.query.Tuple;
import io.requery.query.Expression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractReceiveChargeItem implements Parcelable {

    long id;

    long chargeId;

    long orderId;

    BigDecimal charge;

    boolean paid;

    Date date;

    ChargeType chargeType;

    PaymentDoneByType payer;

    public static void delete(ReceiveChargeItem receiveChargeItem) {
        App.getInstance().getDataStore().delete(ReceiveChargeItem.class).where(ReceiveChargeItem.ID.eq(receiveChargeItem.getId())).get().value();
    }

    public static List<ReceiveChargeItem> getItemsForSync() {
        // Returns all rows, with no filter or ordering.
        return App.getInstance().getDataStore().select(ReceiveChargeItem.class).get().toList();
    }

    /**
     * Not synchronized, and the leftover items are inserted in a single batch with no second
     * existence check, so an insert failure propagates from blockingGet to the caller. Duplicate
     * IDs in the list collapse to the last item.
     */
    public static void saveItems(List<ReceiveChargeItem> orderItems) {
        if (orderItems.isEmpty()) {
            return;
        }
        Map<Long, ReceiveChargeItem> orderMap = new HashMap<>();
        for (ReceiveChargeItem r : orderItems) {
            orderMap.put(r.getId(), r);
        }
        ReactiveEntityStore<Object> dataStore = App.getInstance().getDataStore();
        // Select existing records
        List<Tuple> items = dataStore.select(new Expression[]{ReceiveChargeItem.ID})
                .where(ReceiveChargeItem.ID.in(orderMap.keySet()))
                .get()
                .toList();
        // IDs returned by the IN query move from orderMap to toUpdate; for example, input IDs 5, 6
        // and 7 with 6 stored updates [6] and then inserts 5 and 7.
        List<ReceiveChargeItem> toUpdate = new ArrayList<>();
        for (Tuple e : items) {
            Long existingId = e.get(ReceiveChargeItem.ID);
            if (orderMap.containsKey(existingId)) {
                toUpdate.add(orderMap.get(existingId));
                orderMap.remove(existingId);
            }
        }
        // Update existing records
        dataStore.update(toUpdate).blockingGet();
        // Add the rest
        if (orderMap.values().size() > 0) {
            dataStore.insert(orderMap.values()).blockingGet();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.chargeId);
        dest.writeLong(this.orderId);
        // BigDecimal has no dedicated Parcel writer, so it travels as a Serializable, which also
        // carries null.
        dest.writeSerializable(this.charge);
        dest.writeByte((byte) (this.paid ? 1 : 0));
        // Dates are sent as epoch milliseconds, with -1 marking null; the constructor turns -1
        // back into a null Date.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeInt(this.chargeType == null ? -1 : this.chargeType.ordinal());
        dest.writeInt(this.payer    == null ? -1 : this.payer.ordinal());
    }

    protected AbstractReceiveChargeItem() {
    }

    protected AbstractReceiveChargeItem(Parcel in) {
        this.id = in.readLong();
        this.chargeId = in.readLong();
        this.orderId = in.readLong();
        this.charge = (BigDecimal) in.readSerializable();
        this.paid = in.readByte() != 0;
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        int tmpChargeType = in.readInt();
        this.chargeType = tmpChargeType == -1 ? null : ChargeType.values()[tmpChargeType];
        // Decodes payer's ordinal the same way as chargeType, with -1 meaning null.
        int tmpPayeer = in.readInt();
        this.payer = tmpPayeer == -1 ? null : PaymentDoneByType.values()[tmpPayeer];
    }

    public static final Creator<ReceiveChargeItem> CREATOR = new Creator<ReceiveChargeItem>() {
        @Override
        public ReceiveChargeItem createFromParcel(Parcel source) {
            return new ReceiveChargeItem(source);
        }

        @Override
        public ReceiveChargeItem[] newArray(int size) {
            return new ReceiveChargeItem[size];
        }
    };
}
