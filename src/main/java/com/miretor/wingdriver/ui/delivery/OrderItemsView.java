/*
 * Contract the presenter drives: it receives order pages with their page number and has its
 * refresh signal reset whenever page 0 is requested. It also extends the refresh, click and
 * list-dialog listener interfaces, so an implementing screen must handle those as well.
 */
package com.miretor.wingdriver.ui.delivery;

import android.os.Parcelable;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.dialog.ListDialogView;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.utility.PresenterScrollListener;

import java.util.List;

public interface OrderItemsView extends DialogView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ListDialogView.ListDialogListener<Parcelable> {
    void showOrderItems(List<OrderItem> orderItems, int toPage);

    PresenterScrollListener<String> getRefreshSignal();
}
