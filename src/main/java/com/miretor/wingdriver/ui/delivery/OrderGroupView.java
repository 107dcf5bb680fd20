/*
 * Contract for the order group screen: it shows the whole list of groups, replaces one by index,
 * ends the progress and closes, and it also takes expand, child-toggle and patch-click events.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.listener.ChildToggleListener;
import com.miretor.wingdriver.ui.listener.ExpandListener;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;

import java.util.List;

public interface OrderGroupView extends DialogView, ExpandListener, ChildToggleListener, OrderGroupClickListener {

  void showOrderGroups(List<OrderGroupItem> orderGroupList);

  void hideProgress();

  void updateOrderGroup(int orderGroupIndex, OrderGroupItem item);

  void dismiss();

}
