/*
 * Parcelable page of items with a page number and total count, plus a helper that converts a total
 * item count into a page count at 20 items per page.
 */
package com.miretor.wingdriver.utility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Pageable<M extends Parcelable> implements Parcelable {
    public List<M> items;
    public int page;
    public int total;

    public Pageable() {
    }

    /**
     * Rounds up: 45 gives 45/20 + 1 = 3, 40 gives 2, and 0 gives 0.
     */
    public static int countPages(int totalCount) {
        int pages = 0;

        if (totalCount % 20 == 0) {
            pages = totalCount / 20;
        } else {
            pages = totalCount / 20 + 1;
        }

        return pages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<M> getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public void setItems(List<M> items) {
        this.items = items;
    }

    /**
     * The write order of page, total, then items must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.total);
        dest.writeList(this.items);
    }

    public Pageable(Parcel in) {
        this.page = in.readInt();
        this.total = in.readInt();
        this.items = new ArrayList<>();
        // Items are read with Pageable's class loader, so each item class must be loadable by it.
        in.readList(items, Pageable.class.getClassLoader());
    }

    public static final Parcelable.Creator<Pageable> CREATOR = new Parcelable.Creator<Pageable>() {
        public Pageable createFromParcel(Parcel source) {
            return new Pageable(source);
        }

        public Pageable[] newArray(int size) {
            return new Pageable[size];
        }
    };
}
