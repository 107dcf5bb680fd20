package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.OrderItem;

/**
 * A page of orders: data holds the list and the server's total.
 */
public class OrdersWrapper extends ResponseItem {
    private ListWrapper<OrderItem> data;

    public ListWrapper<OrderItem> getData() {
        return data;
    }
}
