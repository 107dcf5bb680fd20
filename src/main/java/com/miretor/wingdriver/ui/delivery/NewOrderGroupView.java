/*
 * Screen contract for new order groups: its calls show a page of groups, replace one group by
 * index and end the progress, and getErrorMessage returns a PresenterScrollListener of String.
 * Because it also extends the refresh, expand, child-toggle and patch-click listeners, the same
 * object receives the list's user events.
 */
package com.miretor.wingdriver.ui.delivery;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.listener.ChildToggleListener;
import com.miretor.wingdriver.ui.listener.ExpandListener;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.utility.PresenterScrollListener;

import java.util.List;

public interface NewOrderGroupView extends DialogView, SwipeRefreshLayout.OnRefreshListener, ExpandListener, ChildToggleListener, OrderGroupClickListener {

    void showOrderGroups(List<OrderGroupItem> orderGroupList, int page);

    PresenterScrollListener<String> getErrorMessage();

    void updateOrderGroup(int orderGroupIndex, OrderGroupItem orderGroupItem);

    void hideProgress();

}
