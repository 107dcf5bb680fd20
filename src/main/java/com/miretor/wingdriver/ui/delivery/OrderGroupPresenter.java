/*
 * Loads the order groups shown on one delivery list and pushes them to the attached
 * OrderGroupView. readArguments takes the filter type and starts the first load, and applyFilter
 * changes the type and search text and loads again. Each load runs through the inherited execute
 * as an Observable that emits a single list, shows it and then dismisses the view's loading state.
 * Clicks on a group's inner list are passed back to the view with the group's position.
 */
package com.miretor.wingdriver.ui.delivery;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.evernote.android.state.State;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.location.GeoPoint;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.shipox.driver.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class OrderGroupPresenter extends RequestPresenter<OrderGroupView> implements BaseViewHolder.ItemClickListener<OrderGroupItem> {
    ArrayList<OrderGroupItem> orderGroupItems = new ArrayList<>();

    /**
     * Kept in the saved instance state by the State annotation, so the active filter survives
     * recreation; the value 7 selects distance sorting.
     */
    @State
    private int orderFilterType = 0;

    private String searchText;
    @Inject
    UserService userService;

    private void inject() {
        App.getInstance().getApplicationComponent().inject(this);
    }

    /**
     * Emits exactly one list and then completes, so doOnNext in reload fires once per load. For
     * type 7 the search text is ignored and groups are ordered by distance from the last stored
     * GPS location; any other type is filtered by type and search text.
     */
    private void loadOrderGroupItems(ObservableEmitter<List<OrderGroupItem>> emitter) throws Exception {
        List<OrderGroupItem> orderGroupItemList = null;
        // Filter type 7 sorts the groups by distance from the current location
        if (orderFilterType == 7) {
            Location location = AppPreferences.getGpsLocation();
            emitter.onNext(AbstractOrderItem.getOrderGroupItemsDistanceSort(new GeoPoint(location.getLatitude(), location.getLongitude())));

            emitter.onComplete();
        } else {

            orderGroupItemList = AbstractOrderItem.geOrderGroupItems(orderFilterType, searchText);
            emitter.onNext(orderGroupItemList);
            emitter.onComplete();

        }
    }

    private void showOrderGroups(final List<OrderGroupItem> orderGroupItems) throws Exception {
        // Runs only while a view is attached, so a result that arrives after detach is dropped.
        ifViewAttached(view -> {
            view.hideProgress();
            view.showOrderGroups(orderGroupItems);
        });
    }

    private void finishLoading() throws Exception {
        ifViewAttached(OrderGroupView::dismiss);
    }

    public void onItemLongClick(final int position, final View v, final OrderGroupItem orderGroupItem) {

    }

    @Override
    public void onItemClick(final int position, final View v, final OrderGroupItem orderGroupItem) {
        // Only clicks reported on the inner list view are forwarded; the view holder sends these
        // for groups too large to list inline.
        if (v.getId() == R.id.patchList) {
            ifViewAttached(view -> {
                view.updateOrderGroup(position,orderGroupItem);

            });
        }

    }

    public void readArguments(Bundle args) {
        Objects.requireNonNull(args, "Bundle is null?");
        orderFilterType = args.getInt("id");
        // Dependencies are injected before the first load is started.
        inject();
        reload();
    }

    public void applyFilter(int type, String searchText) {
        this.orderFilterType = type;
        this.searchText = searchText;
        reload();
    }

    public void reload() {
        // doFinally dismisses the loading state whether the load completes, fails or is disposed.
        execute(Observable
                .<List<OrderGroupItem>>create(emitter -> loadOrderGroupItems(emitter))
                .doOnNext(list -> showOrderGroups(list))
                .doFinally(() -> finishLoading())
        );
    }
}
