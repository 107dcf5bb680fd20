/*
 * Callbacks for actions on one OrderItem: navigating to its location, an item action, opening a
 * reason list, and a click. The item action and reason list also receive an OrderItemsAdapter.
 */
package com.miretor.wingdriver.ui.listener;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.delivery.OrderItemsAdapter;

public interface ChildToggleListener {
    void navigateToLocation(OrderItem orderItem);

    void onItemAction(OrderItem orderItem, OrderItemsAdapter orderItemsAdapter);

    void openReasonList(OrderItem orderItem, OrderItemsAdapter orderItemsAdapter);
    void onOrderClick(OrderItem orderItem);
}
