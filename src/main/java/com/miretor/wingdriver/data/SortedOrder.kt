/*
 * Holds a total count, an optional list of OrderItem and a nullable next value.
 */
package com.miretor.wingdriver.data

import com.miretor.wingdriver.db.model.OrderItem

import java.util.ArrayList

class SortedOrder{
    var total: Int = 0
    var items: ArrayList<OrderItem>? = null
    var next: Int? = null
}
