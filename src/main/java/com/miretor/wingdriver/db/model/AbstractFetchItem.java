/*
 * Describes an item to fetch from a shop, with the expected details and price, the actual details
 * and price, photos, a paid flag, a status and a match type. The class is only a data holder that
 * crosses Android components as a Parcel. writeToParcel and the Parcel constructor must read and
 * write fields in the same order, because Parcel values are positional.
 */
package com.miretor.wingdriver.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.miretor.wingdriver.ui.order.fetch.FetchItemStatus;
import com.miretor.wingdriver.ui.order.fetch.MatchTypeEnum;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFetchItem implements Parcelable {

    Long id;

    String actualPhoto;

    /**
     * Gson maps the JSON key "desc" to this field.
     */
    @SerializedName("desc")
    String itemDescription;

    String message;

    String name;

    List<String> photos;

    String shopName;

    String actualDescription;

    String actualName;

    boolean paid;

    /**
     * Status and matchType are parcelled as enum ordinals, with -1 standing for null.
     */
    FetchItemStatus status;

    MatchTypeEnum matchType;

    BigDecimal actualPrice;

    BigDecimal approxPrice;

    public static final Parcelable.Creator<FetchItem> CREATOR = new Parcelable.Creator<FetchItem>() {

        // This simply calls our new constructor and
        // passes along the unmarshalled `Parcel`, and then returns the new object!
        @Override
        public FetchItem createFromParcel(Parcel in) {
            return new FetchItem(in);
        }

        @Override
        public FetchItem[] newArray(int size) {
            return new FetchItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A flag byte comes first so a null id can be told apart from any real long value.
        if (id == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeLong(id);
        }
        out.writeString(actualPhoto);
        out.writeString(itemDescription);
        out.writeString(message);
        out.writeString(name);
        // The photo list is written as a list of strings, and the constructor fills a new
        // ArrayList from it.
        out.writeStringList(photos);
        out.writeString(shopName);
        out.writeString(actualDescription);
        out.writeString(actualName);
        out.writeByte((byte) (paid ? 0x01 : 0x00));
        out.writeInt(status == null ? -1 : status.ordinal());
        out.writeInt(matchType == null ? -1  : matchType.ordinal());
        // Both prices are written with Java serialization, in the same order the constructor reads
        // them.
        out.writeSerializable(actualPrice);
        out.writeSerializable(approxPrice);
    }


    protected AbstractFetchItem(Parcel in) {
        if (in.readByte() == 0x00) {
            id = null;
        } else {
            id = in.readLong();
        }
        actualPhoto = in.readString();
        itemDescription = in.readString();
        message = in.readString();
        name = in.readString();
        photos = new ArrayList<>();
        in.readStringList(photos);
        shopName = in.readString();
        actualDescription = in.readString();
        actualName = in.readString();
        paid = in.readByte() != 0x00;
        // An ordinal of -1 reads back as null, and any other value indexes values(), so the enum
        // order must match on both sides.
        int tmpStatus = in.readInt();
        status = tmpStatus == -1 ? null : FetchItemStatus.values()[tmpStatus];
        int tmpMatchType = in.readInt();
        matchType = tmpMatchType == -1 ? null : MatchTypeEnum.values()[tmpMatchType];
        actualPrice = (BigDecimal)in.readSerializable();
        approxPrice = (BigDecimal)in.readSerializable();
    }

    protected AbstractFetchItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
