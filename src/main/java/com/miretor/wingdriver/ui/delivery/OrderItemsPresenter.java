/*
 * Requests orders page by page from UserService and hands each page to OrderItemsView, remembering
 * the page count the server reports so that requests past the end are refused. Requesting page 0
 * resets that limit and the view's refresh signal, and only page-0 results are saved through
 * AbstractOrderItem. A failed request falls back to showing orders with completed statuses. Order
 * taps open the details screen, and a selected option is treated as a page number to load.
 */
package com.miretor.wingdriver.ui.delivery;

import android.os.Bundle;
import android.view.View;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.base.presenter.OptionCallback;
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.utility.Pageable;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder.ItemClickListener;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OrderItemsPresenter extends RequestPresenter<OrderItemsView> implements ItemClickListener<OrderItem>, OptionCallback {
    @Inject
    UserService userService;
    /**
     * lastPage starts at Integer.MAX_VALUE so no request is refused before a page has reported its
     * count; page holds the most recently requested page number.
     */
    private int previousTotal, page, lastPage = Integer.MAX_VALUE;
    private ArrayList<OrderItem> orderItems = new ArrayList<>();

    private void inject() {
        App.getInstance().getApplicationComponent().inject(this);
    }

    /**
     * lastPage becomes the count that Pageable.countPages produced in loadOrdersPage. Saving
     * checks the page field, which is set when a request starts, so only first-page results are
     * stored.
     */
    private void onPageLoaded(final int pageNumber, Pageable<OrderItem> pagedOrders) throws Exception {
        lastPage = pagedOrders.getPage();
        if (getPage() == 0)
            addSubscriptions(AbstractOrderItem.saveAll(pagedOrders.getItems()));
        withView(view -> view.showOrderItems(pagedOrders.getItems(), pageNumber));
    }

    private void onOrdersLoaded(final List<OrderItem> orderItems) throws Exception {
        if (orderItems != null)
            withView(view -> view.showOrderItems(orderItems, 1));
    }

    /**
     * A failed page request first falls back to the completed orders and then lets the base
     * presenter handle the error.
     */
    @Override
    public void handleError(Throwable throwable) {
        loadCompletedOrders();
        super.handleError(throwable);
    }


    @Override
    public void setLoading(boolean loading) {
        withView(view -> { if (loading) view.showProgress(0); else view.hideProgress(0); });
    }

    public int getPage() {
        return page;
    }

    public ArrayList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public int getPreviousTotal() {
        return previousTotal;
    }

    @Override
    public boolean onOptionSelected(int pageNumber, Object payload) {
        return loadOrdersPage(pageNumber);
    }

    @Override
    public void onOptionCleared(int selection) {
        previousTotal = selection;
    }

    /**
     * Returns false without sending a request, after calling dismiss2 on the view, when pageNumber
     * is past lastPage or the last count was zero pages. For example, after a load sets lastPage
     * to 3, page 4 is refused and page 3 proceeds. Page 0 always proceeds because it resets
     * lastPage before the check.
     */
    public boolean loadOrdersPage(int pageNumber) {
        if (pageNumber == 0) {
            lastPage = Integer.MAX_VALUE;
            withView(view -> view.getRefreshSignal().reset());
        }
        if (pageNumber > lastPage ||lastPage == 0) {
            withView(DialogView::dismiss2);
            return false;
        }
        setPage(pageNumber);
        // An IOException from getOrdersNew is printed and delivered to the subscriber as onError
        // instead of being thrown.
        subscribe(RxSchedulers.applySingleSchedulers(new Observable<Pageable<OrderItem>>() {
            @Override
            protected void subscribeActual(io.reactivex.Observer<? super Pageable<OrderItem>> k1) {
                try {
                    PageIterator<OrderItem> pageIterator = userService.getOrdersNew(pageNumber, 4, OrderStatus.getStatusesByTabPageNumber(4), 20);
                    Pageable<OrderItem> pagedOrders = new Pageable<>();
                    pagedOrders.setItems(pageIterator.getItems());
                    pagedOrders.page = Pageable.countPages(pagedOrders.total = pageIterator.getTotal());
                    k1.onNext(pagedOrders);
                    k1.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    k1.onError(e);
                }
            }
        }), pagedOrders -> onPageLoaded(pageNumber, pagedOrders));
        return true;
    }

    /**
     * Injection must come first because loadOrdersPage reads userService. Page 0 is requested only
     * while the held list is empty.
     */
    public void onCreate(Bundle bundle) {
        inject();
        if (orderItems.isEmpty()) {
            loadOrdersPage(0);
        }
    }

    @Override
    public void onItemClick(int position, View view, OrderItem orderItem) {
        OrderDetailsActivity.launch(view.getContext(), orderItem);
    }

    public void onItemLongClick(int position, View view, OrderItem orderItem) {


    }

    /**
     * With an empty held list, orders in completed statuses are read and passed to onOrdersLoaded,
     * where a null result shows nothing; read errors are only printed. Otherwise dismiss2 is
     * called on the view.
     */
    public void loadCompletedOrders() {
        if (orderItems.isEmpty()) {
            addSubscriptions(RxSchedulers.applySingleSchedulers(AbstractOrderItem.getOrders(OrderStatus.getCompletedStatuses()).toObservable())
                    .subscribe(this::onOrdersLoaded, Throwable::printStackTrace));
        } else {
            withView(DialogView::dismiss2);
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

}
