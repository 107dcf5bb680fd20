package com.miretor.wingdriver.utility.recyclerview.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled down to within a few rows of its end.
 * currentPage is the last page loaded; onLoadMore returns whether a load was started, and the
 * next request waits until that load has added rows.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = false;

    /**
     * Starts the next page request; returns true when a load was started.
     */
    public abstract boolean onLoadMore(int currentPage, int totalItemsCount);

    /**
     * Continues from a page and item count kept elsewhere, e.g. after the view was recreated.
     */
    public void init(int page, int previousTotal) {
        this.currentPage = page;
        this.previousTotal = previousTotal;
        this.loading = false;
    }

    public void restoreState(int page, int previousTotal) {
        init(page, previousTotal);
    }

    public void reset() {
        init(1, 0);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && lastVisible + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = onLoadMore(currentPage, totalItemCount);
            if (loading) {
                currentPage++;
            }
        }
    }
}
