package com.miretor.wingdriver.utility.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.UiUtils;

/**
 * Vertical list that reports its own emptiness: once bound to a StateLayout, every change of the
 * adapter's data shows the empty state when there are no items (and the content otherwise) and
 * stops the pull-to-refresh spinner.
 */
public class DynamicRecyclerView extends RecyclerView {
    private StateLayout stateLayout;
    private SwipeRefreshLayout refreshLayout;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public DynamicRecyclerView(Context context) {
        this(context, null);
    }

    public DynamicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A layout without a layoutManager attribute still gets a vertical list.
        if (getLayoutManager() == null) {
            setupLayoutManager();
        }
    }

    public void setupLayoutManager() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void bindEmptyView(StateLayout stateLayout, SwipeRefreshLayout refreshLayout) {
        this.stateLayout = stateLayout;
        this.refreshLayout = refreshLayout;
    }

    public void setStateLayout(StateLayout stateLayout, SwipeRefreshLayout refreshLayout) {
        bindEmptyView(stateLayout, refreshLayout);
    }

    /**
     * Leaves room under the last row for the bottom dashboard that floats over the list.
     */
    public void addBottomPadding() {
        setClipToPadding(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom() + UiUtils.dpToPx(getContext(), 80f));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
    }

    private void updateEmptyState() {
        Adapter adapter = getAdapter();
        if (stateLayout != null && adapter != null) {
            stateLayout.setEmptyState(adapter.getItemCount() == 0);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
