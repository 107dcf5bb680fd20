package com.miretor.wingdriver.data;

import com.miretor.wingdriver.db.model.OrderItem;

/**
 * A single order; data stays null when the server sends none.
 */
public class OrderWrapper extends ResponseItem {
    private OrderItem data;

    public OrderItem getData() {
        return data;
    }
}
