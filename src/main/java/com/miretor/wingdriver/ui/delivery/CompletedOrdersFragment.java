/*
 * Lists completed order items, with pull-to-refresh, a loading, empty and content state layout,
 * paged loading on scroll, and a fast scroller. OrderItemsPresenter drives it through the
 * OrderItemsView callbacks. showProgress switches to the loading state, showOrderItems fills or
 * extends the adapter, and the error callbacks restore content and the empty flag before the base
 * class reports the error. Reload, pull-to-refresh and view clicks all ask the presenter for page
 * 0.
 */
package com.miretor.wingdriver.ui.delivery;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.BaseMvpFragment;
import com.miretor.wingdriver.utility.BundleBuilder;
import com.miretor.wingdriver.utility.PresenterScrollListener;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;
import com.shipox.driver.R;

import java.util.List;

public class CompletedOrdersFragment extends BaseMvpFragment<OrderItemsView, OrderItemsPresenter> implements OrderItemsView {
    public static final String TAG = CompletedOrdersFragment.class.getSimpleName();
    @BindView(R.id.recycler)
    DynamicRecyclerView recycler;
    private CompletedOrderItemsAdapter adapter;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.fastScroller)
    RecyclerViewFastScroller fastScroller;
    /**
     * Created lazily by getRefreshSignal and then kept, so the instance added in onViewReady is
     * the same one removed in onDestroyView.
     */
    private PresenterScrollListener onLoadMore;

    public static CompletedOrdersFragment newInstance() {
        Bundle args = BundleBuilder.create().build();
        CompletedOrdersFragment fragment = new CompletedOrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.micro_grid_refresh_list;
    }

    private void updateEmptyState() {
        // Clears the spinner and shows content first, then lets setEmptyState decide from the
        // adapter whether the empty text replaces it.
        dismiss2();
        stateLayout.setEmptyState(adapter.isEmpty());
    }

    @Override
    public void showProgress(int progress) {
        refresh.setRefreshing(true);
        stateLayout.showLoading();
    }

    @Override
    public void onRestoreState(Parcelable parcelable) {

    }

    @Override
    public void showError(int error, int total) {
        updateEmptyState();
        super.showError(error, total);
    }

    @Override
    public void onReload() {
        // Always restarts from page 0, which the presenter treats as a fresh load.
        getPresenter().loadOrdersPage(0);
    }

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        updateEmptyState();
        super.showErrorMessage(errorMessage);
    }

    @Override
    public PresenterScrollListener getRefreshSignal() {
        if(onLoadMore==null)
            onLoadMore = new PresenterScrollListener(getPresenter());
        return onLoadMore;
    }

    @Override
    public void showOrderItems(List<OrderItem> orderItems, int page) {
        dismiss2();
        // Page 0 or 1 replaces the list and later pages append; a null or empty result clears the
        // list only on page 0 or 1.
        if (orderItems != null && !orderItems.isEmpty()) {
            if (page <= 1) {
                adapter.setItems(orderItems);
            } else {
                adapter.addItems(orderItems);
            }
        }else if (page <= 1) {
            adapter.clear();
        }
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        stateLayout.setEmptyText(R.string.no_data);
        stateLayout.setOnReloadListener(this);
        refresh.setOnRefreshListener(this);
        recycler.bindEmptyView(stateLayout, refresh);
        // The adapter starts from the presenter's current items, and the scroll listener from its
        // page and previous total. A rebuilt view therefore continues where the presenter left
        // off.
        adapter = new CompletedOrderItemsAdapter(getPresenter().getOrderItems(), null);
        adapter.setItemClickListener(getPresenter());
        getRefreshSignal().init(getPresenter().getPage(), getPresenter().getPreviousTotal());
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(getRefreshSignal());
        fastScroller.attachRecyclerView(recycler);
        // The first load starts only when the presenter has no items and has not called the API
        // yet, so rebuilding the view does not fetch again.
        if (getPresenter().getOrderItems().isEmpty() && !getPresenter().isApiCalled()) {
            getPresenter().onCreate(getArguments());
        }
    }

    @Override
    public OrderItemsPresenter createPresenter() {
        return new OrderItemsPresenter();
    }

    @Override
    public void onClick(View v) {
        onReload();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the view is torn down, because getRefreshSignal hands the
        // same instance to the next view.
        recycler.removeOnScrollListener(getRefreshSignal());
        super.onDestroyView();
    }

    @Override
    public void dismiss2() {
        // Leaves the empty state to updateEmptyState, which calls this first and then sets the
        // empty flag.
        refresh.setRefreshing(false);
        stateLayout.showContent();
    }
}
