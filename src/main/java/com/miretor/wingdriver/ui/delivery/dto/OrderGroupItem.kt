/*
 * Bundles a group header with its order items so groups can be sorted by name and passed through
 * Android Parcels. writeToParcel and the private Parcel constructor must keep the same order: the
 * typed item list first, then the group model. isWithinParcelLimit writes an item into a throwaway
 * Parcel to measure its size.
 */
package com.miretor.wingdriver.ui.delivery.dto

import android.os.Parcel
import android.os.Parcelable
import com.miretor.wingdriver.db.model.AbstractOrderItem
import com.miretor.wingdriver.db.model.OrderItem

class OrderGroupItem : Parcelable, Comparable<OrderGroupItem> {
    var orderItems: List<OrderItem?>?
    val orderGroupModel: OrderGroupModel?

    constructor(orderItems: List<OrderItem?>, orderGroupModel: OrderGroupModel) {
        this.orderItems = orderItems
        this.orderGroupModel = orderGroupModel
    }

    /**
     * Orders groups by name and throws NullPointerException if either side has no model or no
     * name.
     */
    override fun compareTo(other: OrderGroupItem): Int {
        return orderGroupModel?.name!!.compareTo(
            other.orderGroupModel?.name!!
        )
    }

    override fun toString(): String {
        return "OrderGroupItem{" +
                "orderItems=" + orderItems +
                ", orderGroupModel=" + orderGroupModel +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(orderItems)
        dest.writeParcelable(orderGroupModel, flags)
    }

    private constructor(`in`: Parcel) {
        // Read back through AbstractOrderItem.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        orderItems = `in`.createTypedArrayList(AbstractOrderItem.CREATOR)
        orderGroupModel = `in`.readParcelable<OrderGroupModel>(OrderItem::class.java.classLoader)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OrderGroupItem?> =
            object : Parcelable.Creator<OrderGroupItem?> {
                override fun createFromParcel(source: Parcel): OrderGroupItem? {
                    return OrderGroupItem(source)
                }

                override fun newArray(size: Int): Array<OrderGroupItem?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Writes with flags 0 and returns true only when the byte count is below 600000. The
         * finally block recycles the Parcel even if writing throws.
         */
        fun isWithinParcelLimit(item: OrderGroupItem): Boolean {
            val testParcel = Parcel.obtain()
            try {
                item.writeToParcel(testParcel, 0)

                // Check if the data size is within the parcel limit
                val dataSize = testParcel.dataSize()
                return dataSize < 600000
            } finally {
                testParcel.recycle()
            }
        }
    }
}
