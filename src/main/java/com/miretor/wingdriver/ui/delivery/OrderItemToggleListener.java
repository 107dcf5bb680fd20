/*
 * Callback fired when one order item's checked state is toggled, with the new state.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.db.model.OrderItem;

public interface OrderItemToggleListener {

  public void onOrderItemToggled(OrderItem order, boolean checked);
}
