/*
 * Callbacks the main presenter drives: a found order or null, a checked-in item or null, and a
 * selected tab.
 */
package com.miretor.wingdriver.ui.main;

import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.presenter.DialogView;

public interface MainView extends DialogView {
  void onOrderFound(OrderItem orderItem);

  void onItemSelected(SelectItem item);
  void onTabSelected(int pos);
}
