/*
 * A callback a list uses to report a tapped order item.
 */
package com.miretor.wingdriver.ui.transfer

import com.miretor.wingdriver.db.model.OrderItem

interface OrderItemListener {
    fun onOrderItemClick(orderItem: OrderItem)
}
