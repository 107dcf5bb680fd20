/*
 * Lists the driver's completed orders as a paged, refreshable list. The list's pager builds each
 * page by querying the user service and returns nothing while offline. Tapping a row opens the
 * order's details screen. Between onViewCreated and onDestroyView the fragment is registered on
 * the default EventBus, so refresh and order-update events posted elsewhere reload the list.
 * Errors are turned into message resources, and a 401 also triggers the shared "already logged in"
 * dialog.
 */
package com.miretor.wingdriver.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.OrdersPager;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.ResourcePager;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.PagedListFragment;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.BaseListAdapter;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompletedOrdersFragment2 extends PagedListFragment<OrderItem> {

    public static CompletedOrdersFragment2 newInstance() {
        return new CompletedOrdersFragment2();
    }

    private void openOrderDetails(OrderItem item) {
        // A null row item does nothing, so a tap never launches the details screen without an
        // order.
        if (item == null) return;
            OrderDetailsActivity.launch(getActivity(), item);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item is read through the list view rather than a held list, so the cast relies on
        // every row holding an OrderItem.
        OrderItem item = (OrderItem) l.getItemAtPosition(position);
        openOrderDetails(item);
    }

    @Override
    protected void onRefresh() {
        reloadFromDbForced();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLoadingMessageRes() {
        return R.string.loading;
    }

    @Override
    protected int getErrorMessageRes(Exception e) {
        // Only a 401 gets its own message, and the dialog appears only when the host is a
        // BaseActivity2. An IOException first redraws the view and stops the pull-to-refresh
        // spinner, then falls through. Every other case returns no_internet_con, including a
        // RequestException with another status, such as 500.
        if (e instanceof RequestException) {
            RequestException r = (RequestException) e;
            if (r.getStatus() == 401) {
                if (getActivity() instanceof BaseActivity2) {
                    ((BaseActivity2) getActivity()).showAlreadyLoggedInDialog(getActivity());
                }
                return R.string.msg_you_are_already_logged;
            }
        }else if (e instanceof IOException){
            updateView();
            refreshLayout.setRefreshing(false);
        }
        return R.string.no_internet_con;
    }

    @Override
    protected ResourcePager<OrderItem> createPager() {
        return new OrdersPager() {
            @Override
            public PageIterator<OrderItem> createIterator(int offset, Bundle args) throws Exception {
                // While offline the pager gets null instead of an iterator, and no request is
                // sent.
                if (!AppUtils.isNetworkConnected())
                    return null;
                // The number 4 is passed both directly and to getStatusesByTabPageNumber, and 20
                // is passed as the last argument. All of these are fixed for every page; only the
                // offset changes.
                return userService.getOrders(offset, 4, OrderStatus.getStatusesByTabPageNumber(4),20);
            }
        };
    }

    @Override
    protected BaseListAdapter<OrderItem> createWrappedAdapter(List<OrderItem> items) {
        // The list handed in is emptied before the adapter wraps it, so the adapter always starts
        // with no rows.
        items.clear();
        // requireNonNull throws if the fragment has no activity when the adapter is created.
        Activity activity = (Activity) Objects.requireNonNull(getActivity());
        LayoutInflater inflater = CompletedOrdersFragment2.this.getLayoutInflater();
        CompletedOrderListAdapter adapter = new CompletedOrderListAdapter(activity, items, inflater);

        return adapter;
    }


    @Override
    public void onDestroyView() {
        try {
            // Failures are printed and ignored, so the super teardown below always runs.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * MAIN delivery lets the reload touch views whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent){
        reloadFromDbForced();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderUpdateNotification event){
        // Unlike a RefreshEvent, an order-update notification uses reloadWithDb(true) rather than
        // the forced reload.
        reloadWithDb(true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posts a BottomDashboardEvent carrying false each time this view is created.
        EventBus.getDefault().post(new BottomDashboardEvent(false));
            listView.setDividerHeight(0);
        listView.setOnScrollListener(this);
        // The bottom padding equals the avatar_size dimension; rows get no divider because its
        // height is set to 0.
        listView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.avatar_size));
        try{
            // EventBus throws if the same subscriber is registered twice; that is caught and
            // printed here. Registration is paired with the unregister in onDestroyView.
            EventBus.getDefault().register(this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
