/*
 * Holds a group header's expanded state, name and item count. It writes them to a Parcel as a
 * byte, a string and an int in that order. The protected Parcel constructor reads the same three
 * values in the same order, so the two must change together.
 */
package com.miretor.wingdriver.ui.delivery.dto

import android.os.Parcel
import android.os.Parcelable

class OrderGroupModel : Parcelable {
    /**
     * The only mutable field, so a header can be toggled open or closed after creation.
     */
    var isExpanded: Boolean
    val name: String?
    val count: Int


    constructor(patch: String, count: Int, isExpanded: Boolean) {
        this.isExpanded = isExpanded
        name = patch
        this.count = count
    }

    /**
     * Prints only the name; count and isExpanded are left out.
     */
    override fun toString(): String {
        return "OrderGroupModel{" +
                "name='" + name + '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Stores the boolean as 1 or 0, and on reading any non-zero byte becomes true.
        dest.writeByte((if (isExpanded) 1 else 0).toByte())
        dest.writeString(name)
        dest.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }


    protected constructor(`in`: Parcel) {
        isExpanded = `in`.readByte().toInt() != 0
        name = `in`.readString()
        count = `in`.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderGroupModel> =
            object : Parcelable.Creator<OrderGroupModel> {
                override fun createFromParcel(source: Parcel): OrderGroupModel {
                    return OrderGroupModel(source)
                }

                override fun newArray(size: Int): Array<OrderGroupModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
