/*
 * Loads pages of new orders from UserService, saves them locally and gives them to the view as
 * order groups. initFromArguments reads the filter type, injects UserService and requests page 0.
 * loadOrders builds the paged request, and handleOrdersPage groups the items with
 * AbstractOrderItem.sortByGroupItems before showing them. refreshOrders instead reads the groups
 * from local storage, and falls back to a server load of page 0 when it finds none.
 */
package com.miretor.wingdriver.ui.delivery;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.location.GeoPoint;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.base.presenter.OptionCallback;
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.Pageable;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.shipox.driver.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class NewOrderGroupPresenter extends RequestPresenter<NewOrderGroupView> implements BaseViewHolder.ItemClickListener<OrderGroupItem>, OptionCallback {

    @Inject
    UserService userService;
    Observable<Pageable<OrderItem>> ordersRequest;
    public ArrayList<OrderGroupItem> orderGroupItems = new ArrayList<>();
    private int page;
    /**
     * Holds the page count from the last response. Integer.MAX_VALUE means the count is not known
     * yet, so any page number passes the check in loadOrders.
     */
    private int lastPage = Integer.MAX_VALUE;
    private int previousTotal;
    @com.evernote.android.state.State
    private int orderFilterType = 1;
    private String searchText;

    private void injectDependencies() {
        App.getInstance().getApplicationComponent().inject(this);
    }

    private void applyOrders(List<OrderGroupItem> orderGroups, NewOrderGroupView view) {
        view.hideProgress();
        // An empty local result is never shown. It starts a server load of page 0 instead, and the
        // progress is hidden in both cases.
        if (orderGroups.isEmpty()) {
            loadOrders(0);
        } else {
            view.showOrderGroups(orderGroups, page);
        }
    }

    private void handleOrdersPage(int page, Pageable<OrderItem> orderItemS) throws Exception {
        // The page count of the response becomes the limit for later loadOrders calls.
        lastPage = orderItemS.getPage();
        // getPage() is the page that loadOrders set before subscribing, while the view receives
        // the page number captured for this request. On page 0 the items are saved once more
        // through a subscription, besides the save inside the request.
        if (getPage() == 0) {
            addSubscriptions(AbstractOrderItem.saveAll(orderItemS.getItems()));
        }
        List<OrderGroupItem> orderGroupItems = AbstractOrderItem.sortByGroupItems(orderItemS.getItems());
        withView(view -> view.showOrderGroups(orderGroupItems, page));
    }

    private void loadOrderGroups(ObservableEmitter<List<OrderGroupItem>> emitter) throws Exception {
        // Filter type 7 sorts the groups by distance from the last GPS location
        if (orderFilterType == 7) {
            Location gpsLocation = AppPreferences.getGpsLocation();
            emitter.onNext(AbstractOrderItem.getOrderGroupItemsDistanceSort(
                    new GeoPoint(gpsLocation.getLatitude(), gpsLocation.getLongitude())));
            emitter.onComplete();
        } else {
            emitter.onNext(AbstractOrderItem.geOrderGroupItems(orderFilterType, searchText));
            emitter.onComplete();
        }
    }

    private void handleLoadedOrders(List<OrderGroupItem> loadedOrderGroups) throws Exception {
        withView(view -> applyOrders(loadedOrderGroups, view));
    }

    private void finishLoading() throws Exception {
        withView(DialogView::dismiss2);
    }

    @Override
    public void setLoading(boolean value) {
        withView(view -> { if (value) view.showProgress(0); else view.hideProgress(); });
    }

    public int getPage() {
        return page;
    }

    public ArrayList<OrderGroupItem> getOrderGroupItems() {
        return orderGroupItems;
    }

    public int getPreviousTotal() {
        return previousTotal;
    }

    @Override
    public boolean onOptionSelected(final int pageNumber, Object object) {
        // Delegates to loadOrders, so the caller learns whether a request was started.
        return loadOrders(pageNumber);
    }

    @Override
    public void onOptionCleared(int previousTotal) {
        // Only stored here and read back through getPreviousTotal.
        this.previousTotal = previousTotal;
    }

    @Override
    public void onItemClick(int position, View v, OrderGroupItem item) {

    }

    /**
     * Page 0 resets lastPage to unknown and clears the view's error message, so a fresh load is
     * always allowed. Any other page is fetched only while it is at most lastPage and lastPage is
     * not 0. For example, with lastPage 3, page 4 is refused and the view's loading state is
     * dismissed. The return value says whether a request was started.
     */
    public boolean loadOrders(final int pageNumber) {
        boolean fetchFromServer = false;
        if (pageNumber == 0) {
            lastPage = Integer.MAX_VALUE;
            withView(view -> view.getErrorMessage().reset());
        }
        if (pageNumber <= lastPage && lastPage != 0) {
            fetchFromServer = true;
            setPage(pageNumber);
            ordersRequest = RxSchedulers.applySingleSchedulers(new Observable<Pageable<OrderItem>>() {
                @Override
                protected void subscribeActual(io.reactivex.Observer<? super Pageable<OrderItem>> s) {
                    try {
                        // Only the page number varies. The statuses for tab page 1 and the other
                        // arguments stay the same whatever orderFilterType is.
                        PageIterator<OrderItem> orders = userService.getOrdersNew(pageNumber, 1, OrderStatus.getStatusesByTabPageNumber(1), 20);
                        AbstractOrderItem.saveAll(orders.getItems());
                        Pageable<OrderItem> orItem = new Pageable<>();
                        orItem.setItems(orders.getItems());
                        orItem.total = orders.getTotal();
                        // page here holds the page count that Pageable.countPages derives from the
                        // total, not the requested page. handleOrdersPage stores it as lastPage.
                        orItem.page = Pageable.countPages(orItem.total);
                        Log.d("Last Page = ", orItem.page + "");
                        s.onNext(orItem);
                        s.onComplete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        s.onError(e);
                    }
                }
            });
            subscribe(ordersRequest, orderItemPageable -> handleOrdersPage(pageNumber, orderItemPageable));
        } else {
            withView(DialogView::dismiss2);
        }
        return fetchFromServer;
    }

    public void initFromArguments(Bundle arguments) {
        // Throws a NullPointerException with this message when the fragment passed no arguments.
        Objects.requireNonNull(arguments, "Bundle is null?");
        orderFilterType = arguments.getInt("id");
        // Injection has to come before loadOrders, because the request reads userService.
        injectDependencies();
        loadOrders(0);
    }


    public void onPatchItemClick(int position, View patchedView, OrderGroupItem child) {
        // Only the patchList view updates the group at that position. Clicks on other ids do
        // nothing.
        switch (patchedView.getId()) {
            case R.id.patchList:
                withView(view -> view.updateOrderGroup(position, child));
                break;
        }

    }

    public void refreshOrders() {

        // The source emits one list and completes. doFinally dismisses the loading state whether
        // the read completes, fails or is disposed.
        subscribeQuietly(Observable.<List<OrderGroupItem>>create(emitter -> loadOrderGroups(emitter))
                .doOnNext(loadedOrderGroups -> handleLoadedOrders(loadedOrderGroups)).doFinally(() -> finishLoading()));
    }


    public void setPage(int page) {
        this.page = page;
    }
}
