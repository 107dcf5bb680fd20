/*
 * Callback for checking one order item, or all of them at once, with the new checked state.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.db.model.OrderItem;

public interface OrderItemSelectListener {

  public void setItemChecked(boolean checked, OrderItem orderItem);

  public void setAllChecked(boolean checked);
}
