/*
 * Loads a list one page at a time through a pager, and asks for the next page when the user
 * scrolls to the end of the loaded rows. Scrolling, reset and the forced reloads all end in a
 * restart of the single loader, whose loadData advances the pager with the restart arguments and
 * returns pager.getResources(). A footer loading indicator is shown only while the network is
 * connected and the pager reports more pages. The pager is created in onCreate, which runs before
 * the view and loader callbacks that use it.
 */
package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.miretor.wingdriver.data.ResourcePager;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.ResourceListLoader;

import java.util.List;

/**
 * Simple list fragment that handles loading pages of data
 *
 * @param <E> model object type
 */
public abstract class PagedListFragment<E> extends ListFragment<E> implements AbsListView.OnScrollListener {

    protected ResourcePager<E> pager;

    private LoadingIndicator loadingIndicator;

    /**
     * Loading the next page is a plain loader restart with null arguments. The page that arrives
     * depends on the pager's state, not on the arguments.
     */
    private void loadNextPage() {
        reload();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (!hasActivity())
            return;

        if (!pager.hasMore())
            return;

        // Skipping while a loader runs keeps a burst of scroll events from restarting the same
        // load again and again.
        if (getLoaderManager().hasRunningLoaders())
            return;

        // For example, with 20 items in the pager, this holds once position 20, just past the last
        // item, becomes visible.
        if (listView != null && listView.getLastVisiblePosition() >= pager.size())
            loadNextPage();
    }

    @Override
    public Loader<List<E>> onCreateLoader(int id, Bundle args) {
        return new ResourceListLoader<List<E>>(getActivity(), items) {
            @Override
            public List<E> loadData() throws Exception {
                // args are the restart Bundle: null from reload, forceRefresh and loadFromDb flags
                // from the reloadWithDb paths, or loadFromDb alone from the initial load.
                pager.next(args);
                return pager.getResources();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> list) {
        // When offline, the footer is hidden even if the pager has more pages.
        if (AppUtils.isNetworkConnected())
            loadingIndicator.setShowing(pager.hasMore());
        else
            loadingIndicator.setShowing(false);
        // The indicator is updated before the base class shows the result or the error.
        super.onLoadFinished(loader, list);
    }

    @Override
    public void setItems(List<E> results, boolean showAnimation) {
        if (AppUtils.isNetworkConnected())
            loadingIndicator.setShowing(pager.hasMore());
        else
            loadingIndicator.setShowing(false);
        super.setItems(results, showAnimation);
    }

    @Override
    protected void resetAndReload() {
        // The old pager is reset and then replaced before the base class clears the items and
        // restarts. The restarted loader therefore reads from the new pager.
        pager.reset();
        pager = createPager();
        super.resetAndReload();
    }

    @Override
    protected void setupAdapter(Activity activity, ListView listView) {
        super.setupAdapter(activity, listView);

        // This must follow super.setupAdapter. getAdapter() only returns the adapter once it is
        // set on the list view, and attachAdapter calls addFooter on it.
        loadingIndicator = new LoadingIndicator(activity, getLoadingMessageRes());
        loadingIndicator.attachAdapter(getAdapter());
    }

    protected abstract int getLoadingMessageRes();

    @Override
    protected void reloadFromDbForced() {
        // The pager is cleared before the restart, so the forced load starts from an empty pager.
        pager.clear();
        super.reloadFromDbForced();
    }

    protected abstract ResourcePager<E> createPager();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pager = createPager();
    }

    @Override
    protected void reloadWithDb(boolean loadFromDb) {
        pager.clear();
        super.reloadWithDb(loadFromDb);
    }
}
