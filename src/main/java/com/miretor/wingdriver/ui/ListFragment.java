package com.miretor.wingdriver.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.wingdriver.utility.BaseListAdapter;
import com.miretor.wingdriver.utility.ListLoader;
import com.miretor.wingdriver.utility.ResourceListLoader;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.shipox.driver.R;

import java.util.Collections;
import java.util.List;

/**
 * A simple list fragment that shows standard loading containerView and takes care of some things such
 * as ensuring the containerView is hidden if the list is empty or showing the list if it isn't
 * empty
 *
 * @param <E> - model object type
 */
public abstract class ListFragment<E> extends ViewCacheFragment implements LoaderManager.LoaderCallbacks<List<E>>, View.OnClickListener {

    /**
     * Force refresh extra
     */
    private static final String FORCE_REFRESH = "forceRefresh";

    /**
     * Stateful layout
     */
    protected StateLayout stateLayout;

    /**
     * List view of the fragment
     */
    protected ListView listView;

    /**
     * Empty view set when the list is empty
     */
    protected TextView emptyView;

    /**
     * Progress bar set when the list is empty, but loading
     */
    protected ProgressBar progressBar;

    /**
     * Refresh layout for pull-to-refresh
     */
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Layout for the empty view container.
     */
    protected LinearLayout emptyLayout;

    /**
     * Last state passed to {@link #updateLoadingState(boolean, boolean)}.
     */
    protected boolean loadingShown;

    /**
     * List of items
     */
    protected List<E> items = Collections.emptyList();

    /**
     * Restart the loader with the given arguments.
     *
     * @param arguments - loader arguments, may be null
     */
    private void loadData(final Bundle arguments) {
        // Loaders need an attached host, so without an activity the request is dropped.
        // restartLoader discards the current loader so the new arguments take effect. Id 0 is the
        // one loader this fragment uses, the same id as initLoader in onActivityCreated.
        if (!hasActivity()) return;
        LoaderManager.getInstance(this).restartLoader(0, arguments, this);
    }

    private ListFragment<E> hideView(View view) {
        ViewUtils.setVisible(view, false);
        return this;
    }

    /**
     * Starts a fade-in animation on the view, or clears its animation.
     *
     * @return Fragment
     */
    private ListFragment<E> showViewAnimated(View view, boolean animate) {
        // A null view is tolerated because the view fields are null before onViewCreated and after
        // onDestroyView.
        if (view != null) {
            if (animate) {
                view.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                view.clearAnimation();
            }
        }
        return this;
    }

    private ListFragment<E> showView(View view) {
        ViewUtils.setVisible(view, true);
        return this;
    }

    /**
     * Dispatch to {@link #onListItemClick(ListView, View, int, long)}
     *
     * @param parent   - parent adapter view
     * @param view     - item view
     * @param position - position in list
     * @param id       - row id
     */
    private void dispatchItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This cast holds because these dispatchers are only wired to listView in onViewCreated.
        onListItemClick((ListView) parent, view, position, id);
    }

    private boolean dispatchItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return onListItemLongClick((ListView) parent, view, position, id);
    }

    /**
     * Called when a list item is clicked.
     *
     * @param parent   - parent adapter view
     * @param view     - item view
     * @param position - position in list
     * @param id       - row id
     */
    public void onListItemClick(ListView parent, View view, int position, long id) {
    }

    /**
     * The default returns false, so long clicks are not consumed.
     */
    public boolean onListItemLongClick(ListView parent, View view, int position, long id) {
        return false;
    }

    /**
     * The result is used as a string resource. A value of 0 or less suppresses the toast in
     * showError, and R.string.no_internet_con leaves the views as they are in onLoadFinished.
     */
    protected abstract int getErrorMessageRes(Exception exception);

    private void showErrorToast(Exception exception, final int resId) {
        ToastUtils.showError(getActivity(), exception, resId);
    }

    @Override
    public void onLoadFinished(final Loader<List<E>> loader, List<E> result) {
        // A load can finish after the fragment is detached; nothing is touched then.
        if (!hasActivity()) return;

        Exception e = getException(loader);
        if (e != null) {
            int errRes = getErrorMessageRes(e);
            showError(e, getErrorMessageRes(e));
            setRefreshing(false);
            // On a connectivity error the current list stays as it is. Any other error leaves the
            // progress state and shows the current list or the empty view with its reload button.
            if (errRes != R.string.no_internet_con)
                updateView();
        } else {
            setItems(result, true);
        }
    }

    /**
     * Update list with the provided items.
     * <p>
     * This updates the loading views and hides the refresh indicator.
     *
     * @param results - results to display in the list
     */
    public void setItems(List<E> results, boolean showAnimation) {
        if (!hasActivity()) return;

        // items now refers to the loader's result and is handed to the adapter unwrapped from the
        // footer adapter.
        items = results;
        ((BaseListAdapter<E>)getAdapter().getWrappedAdapter()).setItems(items);
        // updateView always passes loading=true, so the views go through the loading branch. The
        // swipe indicator is then stopped.
        updateView();
        setRefreshing(false);
    }

    protected Exception getException(Loader<List<E>> loader) {
        // Only these two loader types carry an exception. Any other loader is treated as a
        // success.
        if (loader instanceof ListLoader)
            return ((ListLoader) loader).getException();
        else if (loader instanceof ResourceListLoader)
            return ((ResourceListLoader) loader).getException();
        else
            return null;
    }

    @Override
    public void onLoaderReset(Loader<List<E>> loader) {
        // Intentionally empty
    }

    /**
     * Refresh list
     */
    public void reload() {
        loadData(null);
    }

    /**
     * Dropping the loading state first makes the next updateView after the reload a real state
     * change rather than a repeat.
     */
    protected void resetAndReload() {
        items.clear();
        setLoading(false);
        reload();
    }

    /**
     * @param resId - String resource id for text
     * @return Generic list fragment
     */
    protected ListFragment<E> setEmptyText(final int resId) {
        // stateLayout is null outside the view's lifetime. The call then does nothing but still
        // returns this for chaining.
        if (stateLayout != null)
            stateLayout.setEmptyText(resId);
        return this;
    }

    /**
     * Same as {@link #updateLoadingState(boolean, boolean)} with animation.
     */
    public ListFragment<E> setLoading(boolean loading) {
        updateLoadingState(loading, true);
        return this;
    }

    public ListFragment<E> updateLoadingState(boolean loading, boolean showAnimation) {
        if (!hasActivity()) return this;

        // "loading" true is the loaded state: the list, or the empty view when there are no items;
        // false is the progress bar alone. On a repeated request, only a repeated true rearranges
        // views (the items may have changed). A repeated false changes nothing.
        if (loading == loadingShown) {
            if (loading) {
                if (items.isEmpty()) {
                    hideView(listView);
                    showView(emptyLayout);
                    hideView(progressBar);
                } else {
                    hideView(emptyLayout);
                    showView(listView);
                    hideView(progressBar);
                }
            }
            return this;
        }

        // This is recorded before touching views, so the next call with the same value takes the
        // repeat branch above.
        loadingShown = loading;
        if (loading) {
            if (!items.isEmpty()) {
                hideView(progressBar);
                hideView(emptyLayout);
                hideView(stateLayout);
                // The list fades in as it is shown.
                showViewAnimated(listView, showAnimation);
                showView(listView);
            } else {
                hideView(progressBar);
                hideView(listView);
                showView(stateLayout);
                showViewAnimated(emptyLayout, showAnimation);
                showView(emptyLayout);
            }
        } else {
            // Back to loading: the list and empty container are hidden and the progress bar shown.
            hideView(listView);
            hideView(emptyLayout);
            showViewAnimated(progressBar, showAnimation);
            showView(progressBar);
        }
        return this;
    }

    /**
     * refreshLayout is null only before onViewCreated, because onDestroyView does not clear it.
     */
    public void setRefreshing(final boolean refreshing) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Show the error message on the UI thread if a resource id is given
     *
     * @param error  - Exception to show
     * @param resId - String resource id for message
     */
    protected void showError(final Exception error, final int resId) {
        // A resId of 0 or less means no message. Posting to the UI thread lets this be called from
        // any thread.
        if (resId > 0 && getActivity() != null) {
            getActivity().runOnUiThread(() -> showErrorToast(error, resId));
        }
    }

    /**
     * Update list containerView by hiding or showing the proper views depending on current state of
     * it's data
     */
    protected void updateView() {
        // Data updates always request the loading state. The animation plays only while the
        // fragment is resumed.
        updateLoadingState(true, isResumed());
    }

    protected abstract BaseListAdapter<E> createWrappedAdapter(List<E> items);

    /**
     * getAdapter casts the list adapter back to this type and setItems unwraps it. Overrides of
     * setupAdapter must keep a FooterAdapter around a BaseListAdapter.
     */
    protected FooterAdapter<BaseListAdapter<E>> createAdapter() {
        // The adapter is built over the current items, which is the empty list before the first
        // load.
        BaseListAdapter<E> wrappedAdapter = createWrappedAdapter(items);
        return new FooterAdapter<>(getListView(), wrappedAdapter);
    }

    protected void setupAdapter(final Activity activity, final ListView listView) {
        listView.setAdapter(createAdapter());
    }

    /**
     * Return the list adapter used by this fragment
     *
     * @return the footer adapter or null if it hasn't been created yet
     */
    protected FooterAdapter<BaseListAdapter<E>> getAdapter() {
        // This is null before onViewCreated and after onDestroyView.
        if (listView != null)
            return (FooterAdapter<BaseListAdapter<E>>) listView.getAdapter();
        else
            return null;
    }

    /**
     * Get list view
     *
     * @return list view
     */
    public ListView getListView() {
        return listView;
    }


    /**
     * Both flags are set. "loadFromDb" is the same literal key passed in onActivityCreated.
     */
    protected void reloadFromDbForced() {
        Bundle args = new Bundle();
        args.putBoolean(FORCE_REFRESH, true);
        args.putBoolean("loadFromDb", true);
        loadData(args);
    }

    protected void reloadWithDb(boolean loadFromDb) {
        Bundle args = new Bundle();
        args.putBoolean(FORCE_REFRESH, true);
        args.putBoolean("loadFromDb", loadFromDb);
        loadData(args);
    }

    /**
     * By default pull-to-refresh is off and the swipe layout is disabled. Subclasses returning
     * true should also override onRefresh.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    protected void onRefresh() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Items kept across a view recreation are shown at once, without animation, before the
        // loader delivers.
        if (!items.isEmpty()) {
            updateLoadingState(true, false);
        }
        Bundle args = new Bundle();
        args.putBoolean("loadFromDb", true);
        // initLoader reuses an existing loader with id 0, so these args only apply when it is
        // created fresh. Later loads go through restartLoader.
        LoaderManager.getInstance(this).initLoader(0, args, this);
    }

    @Override
    public void onClick(View v) {
        // This is reached through the state layout's reload listener set in onViewCreated.
        resetAndReload();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag makes the first updateLoadingState(true, ...) after view recreation a
        // state change.
        loadingShown = false;

        // The null-checking helpers (getAdapter, setEmptyText, showViewAnimated) skip these views
        // while no view exists.
        emptyView = null;
        progressBar = null;
        listView = null;
        stateLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.fragment_listview_refresh);
        if (isRefreshEnabled()) {
            refreshLayout.setOnRefreshListener(this::onRefresh);
            refreshLayout.setColorSchemeResources(R.color.theme_dialer_high);
        } else {
            refreshLayout.setEnabled(false);
        }

        // The reload button of the state layout routes to onClick, which calls resetAndReload.
        stateLayout = view.findViewById(R.id.stateLayout);
        stateLayout.setOnReloadListener(this);

        listView = view.findViewById(android.R.id.list);

        listView.setOnItemClickListener((parent, view1, position, id) -> dispatchItemClick(parent, view1, position, id));

        listView.setOnItemLongClickListener((parent, view1, position, id) ->
                        dispatchItemLongClick(parent, view1, position, id));

        progressBar = view.findViewById(R.id.pb_loading);

        emptyView = view.findViewById(android.R.id.empty);
        ViewUtils.setVisible(emptyView, true);

        emptyLayout = view.findViewById(R.id.emptyLayout);

        // This must run last, because it needs listView set above. PagedListFragment's override
        // also attaches its footer here.
        setupAdapter(getActivity(), getListView());
    }
}
