/*
 * Callback for a tap on an order group's patch area, carrying the group and delivery indices, the
 * tapped layout, the group model and the next order in line.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;

public interface OrderGroupClickListener {
  void onPatchClick(int orderGroupIndex, int deliveryIndex, View patchLayout, OrderGroupModel ogm, OrderItem nextOrderInLine);
}
