/*
 * A fragment that lists a driver's orders in groups and moves each order along its pickup,
 * delivery and return steps. The presenter loads pages of groups into OrderGroupAdapter, and row
 * callbacks from the adapters come back here as item actions, toggles, clicks and reason requests.
 * processOrderAction picks the next step from the order's current status and the marketplace
 * settings. That step is a server accept, a status change, or a signature, OTP or reason screen.
 * changeStatus either sends the change through UpdateOrderStatusTask or stores it locally as
 * unsynced history, and both paths end in onStatusUpdated, which refreshes the list. Every order
 * action first checks the stored duty status, and EventBus refresh events and reason-screen
 * results re-enter the same flow.
 */
package com.miretor.wingdriver.ui.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.state.State;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.RecipientDropDownEnum;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.base.BaseMvpFragment;
import com.miretor.wingdriver.ui.dashboard.BottomDashboardEvent;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;
import com.miretor.wingdriver.ui.order.AcceptOrderTask;
import com.miretor.wingdriver.ui.order.DeliverySignatureFragment;
import com.miretor.wingdriver.ui.order.SenderSignatureFragment;
import com.miretor.wingdriver.ui.order.UpdateOrderStatusTask;
import com.miretor.wingdriver.ui.order.otp.OtpDialogFragment;
import com.miretor.wingdriver.ui.order.v2.OrderDetailsActivity;
import com.miretor.wingdriver.ui.reason.ReasonListActivity;
import com.miretor.wingdriver.ui.track_orders.TrackOrdersActivity;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.AppbarRefreshLayout;
import com.miretor.wingdriver.utility.BundleBuilder;
import com.miretor.wingdriver.utility.IntentUtils;
import com.miretor.wingdriver.utility.PresenterScrollListener;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;
import com.google.android.gms.maps.model.LatLng;
import com.shipox.driver.R;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOrderGroupFragment extends
        BaseMvpFragment<NewOrderGroupView, NewOrderGroupPresenter>
        implements NewOrderGroupView, OrderItemToggleListener,
        OrderItemSelectListener {
    public static final String TAG = NewOrderGroupFragment.class.getSimpleName();
    @Inject
    protected UserService userService;
    @BindView(R.id.recycler)
    DynamicRecyclerView recycler;
    @BindView(R.id.root_layout)
    FrameLayout rootLayout;
    @BindView(R.id.refresh)
    AppbarRefreshLayout refresh;
    @BindView(R.id.stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.fastScroller)
    RecyclerViewFastScroller fastScroller;
    private OrderGroupAdapter adapter;
    @State
    HashMap<Long, Boolean> toggleMap = new LinkedHashMap<>();
    /**
     * Paging scroll listener bound to the presenter, created lazily by getErrorMessage. Keep one
     * instance, because the same listener is attached to the recycler and is given the restored
     * page counters.
     */
    private PresenterScrollListener<String> onLoadMore;
    /**
     * Adapter of the row that last asked for an action or a reason screen. onStatusUpdated pushes
     * the changed order into it, and it stays null until one of those callbacks runs.
     */
    private OrderItemsAdapter orderItemAdapter;
    /**
     * Read from preferences in onViewReady. openOrderDetails compares order drivers against this
     * driver's id, so it must not run before the view is ready.
     */
    private Driver driver;
    /**
     * Marketplace settings read in onViewReady. processOrderAction reads the arrived-status flag
     * from it, and showDeliveryVerification reads the SMS flag, so both dereference it only after
     * onViewReady.
     */
    private MarketplaceSettings settings;
    @BindView(R.id.titleDutyStatusId)
    LinearLayout titleDutyStatusId;
    @BindView(R.id.tv_dutyStatusName)
    TextView tv_dutyStatusName;

    @Override
    public NewOrderGroupPresenter createPresenter() {
        return new NewOrderGroupPresenter();
    }

    @Override
    public void showProgress(int pending_requests) {
        refresh.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        getPresenter().loadOrders(0);
    }

    @Override
    public void onOrderItemToggled(OrderItem order, boolean isChecked) {
        if (isChecked) {
            if (order.getStatus().equals(OrderStatus.TO_BE_RETURNED)
                    || order.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
                changeStatus(order, OrderStatus.RETURNED_TO_ORIGIN, "");
            } else {
                changeStatus(order, OrderStatus.PICKED_UP, "");
            }
        } else {
            if (order.getStatus().equals(OrderStatus.TO_BE_RETURNED)
                    || order.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
                changeStatus(order, OrderStatus.RETURNED_TO_ORIGIN, "");
            } else {
                changeStatus(order, OrderStatus.COMPLETED, "");
            }
        }
    }

    @Override
    public void navigateToLocation(OrderItem orderItem) {
        Location location;
        boolean pickup = OrderStatus.isPickup(orderItem.getStatus());
        if (pickup) {
            location = orderItem.getLocation(true);
        } else if (orderItem.getStatus().equals(OrderStatus.TO_BE_RETURNED)
                || orderItem.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
            location = orderItem.getLocation(true);
        } else {
            location = orderItem.getLocation(false);
        }
        if (isViewAlive()) {
            IntentUtils.openMap(
                    getActivity(),
                    location.getLat(),
                    location.getLon(),
                    location.getAddress());
        }
    }

    /**
     * Stores the type under "id". onViewReady later passes the whole arguments bundle to the
     * presenter's initFromArguments.
     */
    public static NewOrderGroupFragment newInstance(int type) {
        NewOrderGroupFragment fragment = new NewOrderGroupFragment();
        BundleBuilder builder = BundleBuilder.create();
        builder.putInt("id", type);
        fragment.setArguments(builder.build());
        return fragment;
    }

    @Override
    public void onItemAction(
            OrderItem order,
            OrderItemsAdapter orderItemAdapter) {
        // check if it can do action
        this.orderItemAdapter = orderItemAdapter;
        // The adapter was stored above so that the row can be updated once the resulting status
        // change is saved.
        processOrderAction(order);

    }

    @Override
    public void hideProgress() {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
        if (adapter != null) {
            adapter.hideLoading();
        }
    }

    @Override
    public PresenterScrollListener<String> getErrorMessage() {
        if (this.onLoadMore == null) {
            this.onLoadMore = new PresenterScrollListener<>(this.getPresenter());
        }

        return this.onLoadMore;
    }

    @Override
    public void showOrderGroups(List<OrderGroupItem> orderGroupItems, int page) {
        // Stops the refresh spinner before the rows change, whatever the result.
        dismiss2();

        // An empty or null page only hides the loading footer, so rows already shown stay in
        // place.
        if (orderGroupItems == null || orderGroupItems.isEmpty()) {
            adapter.hideLoading();
        }
        else {
            // Page 0 or 1 replaces the list and later pages append. For example, page 1 with ten
            // groups replaces everything, then page 2 with five groups gives fifteen rows.
            if (page <= 1) {
                adapter.setItems(orderGroupItems);
            } else {
                adapter.addItems(orderGroupItems);
            }
        }
    }

    @Override
    public void openReasonList(OrderItem order,
                               OrderItemsAdapter orderItemAdapter) {
        DutyStatuses dutyStatus =
                DutyStatuses.get(AppPreferences.getStatusDuty());
        if (!DutyStatuses.ON_DUTY.equals(dutyStatus)) {
            Toast.makeText(getActivity(), R.string.you_are_currently_off_duty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        this.orderItemAdapter = orderItemAdapter;
        Intent intent = new Intent(getActivity(), ReasonListActivity.class);
        intent.putExtra("is_picked_failed", true);
        intent.putExtra("order_id", order.getId());
        intent.putExtra("order", (Parcelable) order);
        if (OrderStatus.isPickup(order.getStatus())) {
            intent.putExtra("is_picked_failed", true);
            startActivityForResult(intent, 2001);
        } else {
            intent.putExtra("is_picked_failed", false);
            startActivityForResult(intent, 2002);
        }
    }

    @Override
    public boolean isToggled(long orderId) {
        Boolean isToggle = toggleMap.get(orderId);
        return isToggle != null && isToggle;
    }

    @Override
    public void updateOrderGroup(int position, OrderGroupItem orderGroup) {

    }

    @Override
    public void setToggled(long position, boolean isToggle) {
        if (adapter.getItems().size() <= position) {
            return;
        }

        OrderGroupItem abstractOrderGroupItem =
                adapter.getItem((int) position);
        if (abstractOrderGroupItem == null) {
            return;
        }
        toggleMap.put(position, isToggle);
    }

    @Override
    public void setItemChecked(boolean isChecked, OrderItem orderItem) {
        if (isChecked) {
            Bundle args = new Bundle();
            args.putParcelable("order", orderItem);
            DeliverySignatureFragment deliverySignatureFragment = new DeliverySignatureFragment();
            deliverySignatureFragment.setArguments(args);
            deliverySignatureFragment.show(getActivity().getSupportFragmentManager(), "re_signature_dialog");
        } else {
            ToastUtils.showToast(getActivity(), R.string.invalid_otp);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.micro_grid_refresh_list;
    }

    @Override
    protected void onViewReady(View rootView, Bundle extras) {
        EventBus.getDefault().post(new BottomDashboardEvent(true));
        setHasOptionsMenu(true);
        driver = AppPreferences.getDriver();
        settings = AppPreferences.getMarketplaceSettings();

        updateDutyStatus();
        // Turns off the pull gesture only; the spinner is still driven by setRefreshing from
        // showProgress and hideProgress.
        refresh.setEnabled(false);

        stateLayout.setEmptyText(R.string.no_data);

        recycler.setStateLayout(stateLayout, refresh);

        // The fragment is passed three times, as the listener interfaces the adapter expects.
        adapter = new OrderGroupAdapter(getPresenter().getOrderGroupItems(), this,
                this, this, rootLayout);
        adapter.setListener(getPresenter());
        recycler.setAdapter(adapter);
        recycler.setAnimation(null);
        recycler.setupLayoutManager();
        recycler.setHasFixedSize(false);
        recycler.addOnScrollListener(getErrorMessage());


        refresh.setOnRefreshListener(this::reloadPresenter);

        stateLayout.setOnReloadListener(this::onReloadClick);

        getErrorMessage().restoreState(getPresenter().getPage(),
                getPresenter().getPreviousTotal());

        getPresenter().initFromArguments(getArguments());

        fastScroller.setRecyclerView(recycler);

        //If click and item from Track Order Activity
        if (getArguments().getBundle("extra") != null) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("extra", getArguments().getBundle("extra"));
            onActivityResult(TrackOrdersActivity.REQUEST_CODE,
                    Activity.RESULT_OK, dataIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TrackOrdersActivity.REQUEST_CODE) {
                Bundle bundle = data.getBundleExtra("extra");
                OrderItem orderItem = bundle.getParcelable("order");
                LatLng driverLocation = bundle.getParcelable("driverLocation");
                boolean isLeftButtonClicked = bundle.getBoolean("isLeftButtonClicked", false);
                // The left button opens the reason list with the same pickup/delivery split as
                // openReasonList, but without its duty check.
                if (isLeftButtonClicked) {
                    Intent intent = new Intent(getActivity(), ReasonListActivity.class);
                    intent.putExtra("is_picked_failed", true);
                    intent.putExtra("order_id", orderItem.getId());
                    intent.putExtra("order", (Parcelable) orderItem);
                    if (OrderStatus.isPickup(orderItem.getStatus())) {
                        intent.putExtra("is_picked_failed", true);
                        startActivityForResult(intent, 2001);
                    } else {
                        intent.putExtra("is_picked_failed", false);
                        startActivityForResult(intent, 2002);
                    }
                } else
                    {processOrderAction(orderItem);
                    // The status is read after processOrderAction returns. When that call went
                    // through saveHistory, the order already holds its new status here, so
                    // directions open only if the status is still ACCEPTED or PICKED_UP.
                    if (orderItem.getStatus() == OrderStatus.ACCEPTED || orderItem.getStatus() == OrderStatus.PICKED_UP) {
                        Location location;
                        // Pickup statuses route to the pickup location and others to the delivery
                        // location. The bundle must carry a driverLocation, because its
                        // coordinates are read without a null check.
                        if (OrderStatus.isPickup(orderItem.getStatus())) {
                            location = orderItem.getLocation(true);
                        } else {
                            location = orderItem.getLocation(false);
                        }
                        IntentUtils.openDirections(
                                getActivity(),
                                location.getLat(),
                                location.getLon(),
                                driverLocation.latitude,
                                driverLocation.longitude);
                    }
                }
            } else if (requestCode == 2001) {
                // A missing ordinal extra gives 0. Pickup reasons never carry reject text, so the
                // note stays empty.
                int ordinal_id = data.getIntExtra("ordinal_id", 0);
                String rejectedResion = "";
                OrderItem orderItem = data.getParcelableExtra("order");
                updateStatusByOrdinal(orderItem, ordinal_id, rejectedResion);
            }
            else if (requestCode == 2002) {
                int ordinal_id = data.getIntExtra("ordinal_id", 0);
                OrderItem orderItem = data.getParcelableExtra("order");
                String rejectedResion = "";
                // Reject text is read only when the chosen status is DELIVERY_REJECTED,
                // FUTURE_DELIVERY_REQUESTED or OTHER_REASON. Any other status passes an empty
                // note, and changeStatus skips an empty note.
                if (OrderStatus.DELIVERY_REJECTED
                        .equals(OrderStatus.getStatusByOrdinal(ordinal_id))
                        || OrderStatus.FUTURE_DELIVERY_REQUESTED
                        .equals(OrderStatus.getStatusByOrdinal(ordinal_id))
                        || OrderStatus.OTHER_REASON
                        .equals(OrderStatus.getStatusByOrdinal(ordinal_id))) {
                    rejectedResion = data.getStringExtra("rejectReason");
                }
                updateStatusByOrdinal(orderItem, ordinal_id, rejectedResion);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the presenter refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent refreshEvent) {
        reloadPresenter();
    }

    private void updateDutyStatus() {
        // Any stored value other than on duty or on break, including one that get does not map,
        // shows the off-duty text and colour.
        DutyStatuses dutyStatus = DutyStatuses.get(AppPreferences.getStatusDuty());
        if (DutyStatuses.ON_DUTY.equals(dutyStatus)) {
            tv_dutyStatusName.setText(R.string.duty_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#43A047"));
        } else if (DutyStatuses.ON_BREAK.equals(dutyStatus)) {
            tv_dutyStatusName.setText(R.string.break_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor( "#FF8F00"));
        } else  {
            tv_dutyStatusName.setText(R.string.duty_off_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor( "#D32F2F"));
        }
    }

    private void processOrderAction(OrderItem orderItem) {

        DutyStatuses dutyStatus =
                DutyStatuses.get(AppPreferences.getStatusDuty());

        if (!DutyStatuses.ON_DUTY.equals(dutyStatus)) {
            Toast.makeText(getActivity(), R.string.you_are_currently_off_duty,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The arrived flag adds two stops. With it on, pickup statuses move to ARRIVED and only
        // ARRIVED opens the sender signature, and delivery statuses move to
        // ARRIVED_TO_DELIVERY_ADDRESS before delivery can finish. For example, ACCEPTED goes to
        // ON_PICK_UP, then to ARRIVED, then to the signature dialog.
        if (settings.getArrivedStatusEnabled()) {

            // New orders need a server accept, not a local status change.
            if (OrderStatus.getNewStatuses().contains(orderItem.getStatus())) {
                acceptOrder(orderItem);
            }

            else if (orderItem.getStatus() == OrderStatus.ACCEPTED) {
                changeStatus(orderItem, OrderStatus.ON_PICK_UP, "");
            }

            else if (Arrays.asList(OrderStatus.ON_PICK_UP, OrderStatus.BAD_SENDER_ADDRESS,
                    OrderStatus.PICKUP_FAILED, OrderStatus.SENDER_NOT_AVAILABLE,
                    OrderStatus.PARCEL_NOT_READY, OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                    OrderStatus.SENDER_MOBILE_WRONG, OrderStatus.SENDER_MOBILE_NO_RESPONSE,
                    OrderStatus.OUT_OF_PICKUP_AREA, OrderStatus.FUTURE_PICKUP_REQUESTED,
                    OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED, OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                    OrderStatus.PROHIBITED_ITEMS, OrderStatus.INCORRECT_PACKING,
                    OrderStatus.NO_AWB_PRINTED, OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.BAD_WEATHER_DURING_PICKUP, OrderStatus.SENDER_NAME_MISSING,
                    OrderStatus.PICKUP_REJECTED, OrderStatus.NO_CAPACITY).contains(orderItem.getStatus())) {
                changeStatus(orderItem, OrderStatus.ARRIVED, "");
            }

            else if (orderItem.getStatus() == OrderStatus.ARRIVED) {
                showSignatureDialog(orderItem);
            }

            else if (orderItem.getStatus() == OrderStatus.PICKED_UP) {

                // Both courier-type branches move the order to OUT_FOR_DELIVERY.
                if (!CourierType.BULLET.equals(orderItem.getPackage().getCourierType())) {
                    changeStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                } else {
                    changeStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                }
            }

            else if(Arrays.asList(OrderStatus.IN_SORTING_FACILITY, OrderStatus.IN_TRANSIT, OrderStatus.DISPATCHED,
                    OrderStatus.PREPARED_FOR_TRANSIT).contains(orderItem.getStatus())) {
                changeStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
            }

            else if (Arrays.asList(OrderStatus.OUT_FOR_DELIVERY, OrderStatus.BAD_RECIPIENT_ADDRESS,
                    OrderStatus.RECIPIENT_NOT_AVAILABLE, OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,
                    OrderStatus.RECIPIENT_MOBILE_WRONG, OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE,
                    OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED, OrderStatus.COD_NOT_READY, OrderStatus.FUTURE_DELIVERY_REQUESTED,
                    OrderStatus.OUT_OF_DELIVERY_AREA, OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES, OrderStatus.NO_CAPACITY_FOR_DELIVERY,
                    OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING, OrderStatus.BAD_WEATHER_DURING_DELIVERY, OrderStatus.RECIPIENT_NAME_MISSING,
                    OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED, OrderStatus.WRONG_SHIPMENT, OrderStatus.INCOMPLETE_PARCEL,
                    OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING, OrderStatus.NO_TIME_FOR_DELIVERY,
                    OrderStatus.DELIVER_FAILED, OrderStatus.DELIVERY_REJECTED,
                    OrderStatus.OTHER_REASON, OrderStatus.OFFICE_CLOSED).contains(orderItem.getStatus())) {
                changeStatus(orderItem, OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS, "");
            }

            else if (orderItem.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    // The way delivery finishes depends on payment status and the recipient
                    // drop-down. With no payment status, the order goes to DELIVERED through
                    // verification. DELIVER records DELIVER_FAILED, and LEAVE_CONCIERGE goes
                    // through verification. LEAVE_DOOR completes directly, and any other drop-down
                    // value does nothing.
                    if (!orderItem.isPaymentStatus()) {
                    markDelivered(orderItem, DeliveredEnum.DELIVERED);
                } else if(RecipientDropDownEnum.DELIVER == orderItem.getRecipientNotAvailable()){
                    changeStatus(orderItem, OrderStatus.DELIVER_FAILED, "");
                } else if(RecipientDropDownEnum.LEAVE_CONCIERGE == orderItem.getRecipientNotAvailable()) {
                    markDelivered(orderItem, DeliveredEnum.LEFT_CONCIERGE);
                } else if(RecipientDropDownEnum.LEAVE_DOOR == orderItem.getRecipientNotAvailable()) {
                    // The payment reminder shows when a COD charge exists and is unpaid, or when
                    // the service charge is unpaid. For example, a paid service charge with an
                    // unpaid COD charge completes the order and shows the dialog.
                    if ((orderItem.hasChargeItem(ChargeType.COD) && !orderItem.isChargeItemPaid(ChargeType.COD)) || (!orderItem.isChargeItemPaid(ChargeType.SERVICE))) {
                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        changeStatus(orderItem, OrderStatus.COMPLETED, "");
                        showPaymentDialog(getString(R.string.pls_receive_payment));
                    } else {
                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        changeStatus(orderItem, OrderStatus.COMPLETED, "");
                    }
                }



            }
            else if (orderItem.getStatus() == OrderStatus.TO_BE_RETURNED) {
                // A return hand-over uses the same OTP or signature verification as a delivery.
                showDeliveryVerification(orderItem);
            }
            else if (orderItem.getStatus() == OrderStatus.OUT_FOR_RETURN) {
                showSignatureDialog(orderItem);
            }
            else if(orderItem.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {
                changeStatus(orderItem, OrderStatus.TO_BE_RETURNED, "");
            }
        } else {

            if (OrderStatus.getNewStatuses().contains(orderItem.getStatus())) {
                acceptOrder(orderItem);
            }

            else if (orderItem.getStatus() == OrderStatus.ACCEPTED) {
                changeStatus(orderItem, OrderStatus.ON_PICK_UP, "");
            }
            else if (Arrays.asList(OrderStatus.ON_PICK_UP, OrderStatus.BAD_SENDER_ADDRESS,
                    OrderStatus.PICKUP_FAILED, OrderStatus.SENDER_NOT_AVAILABLE,
                    OrderStatus.PARCEL_NOT_READY, OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                    OrderStatus.SENDER_MOBILE_WRONG, OrderStatus.SENDER_MOBILE_NO_RESPONSE,
                    OrderStatus.OUT_OF_PICKUP_AREA, OrderStatus.FUTURE_PICKUP_REQUESTED,
                    OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED, OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                    OrderStatus.PROHIBITED_ITEMS, OrderStatus.INCORRECT_PACKING,
                    OrderStatus.NO_AWB_PRINTED, OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                    OrderStatus.BAD_WEATHER_DURING_PICKUP, OrderStatus.SENDER_NAME_MISSING,
                    OrderStatus.PICKUP_REJECTED, OrderStatus.NO_CAPACITY, OrderStatus.ARRIVED)
                    .contains(orderItem.getStatus())) {
                showSignatureDialog(orderItem);
            }
            else if (orderItem.getStatus() == OrderStatus.PICKED_UP) {
                if (!CourierType.BULLET.equals(orderItem.getPackage()
                        .getCourierType())) {
                    changeStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                } else {
                    changeStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                }

            }
            else if(Arrays.asList(OrderStatus.IN_SORTING_FACILITY, OrderStatus.IN_TRANSIT, OrderStatus.DISPATCHED,
                    OrderStatus.PREPARED_FOR_TRANSIT).contains(orderItem.getStatus())) {
                changeStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
            }

            else if (Arrays.asList(OrderStatus.OUT_FOR_DELIVERY, OrderStatus.BAD_RECIPIENT_ADDRESS,
                    OrderStatus.RECIPIENT_NOT_AVAILABLE, OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,
                    OrderStatus.RECIPIENT_MOBILE_WRONG, OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE,
                    OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED, OrderStatus.COD_NOT_READY, OrderStatus.FUTURE_DELIVERY_REQUESTED,
                    OrderStatus.OUT_OF_DELIVERY_AREA, OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES, OrderStatus.NO_CAPACITY_FOR_DELIVERY,
                    OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING, OrderStatus.BAD_WEATHER_DURING_DELIVERY, OrderStatus.RECIPIENT_NAME_MISSING,
                    OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED, OrderStatus.WRONG_SHIPMENT, OrderStatus.INCOMPLETE_PARCEL,
                    OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING, OrderStatus.NO_TIME_FOR_DELIVERY,
                    OrderStatus.DELIVER_FAILED, OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS, OrderStatus.DELIVERY_REJECTED,
                    OrderStatus.OTHER_REASON, OrderStatus.OFFICE_CLOSED).contains(orderItem.getStatus())) {

                if (!orderItem.isPaymentStatus()) {
                    markDelivered(orderItem, DeliveredEnum.DELIVERED);
                } else if(RecipientDropDownEnum.DELIVER == orderItem.getRecipientNotAvailable()){
                    changeStatus(orderItem, OrderStatus.DELIVER_FAILED, "");
                } else if(RecipientDropDownEnum.LEAVE_CONCIERGE == orderItem.getRecipientNotAvailable()) {
                    markDelivered(orderItem, DeliveredEnum.LEFT_CONCIERGE);
                } else if(RecipientDropDownEnum.LEAVE_DOOR == orderItem.getRecipientNotAvailable()) {
                    if ((orderItem.hasChargeItem(ChargeType.COD) && !orderItem.isChargeItemPaid(ChargeType.COD)) || (!orderItem.isChargeItemPaid(ChargeType.SERVICE))) {
                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        changeStatus(orderItem, OrderStatus.COMPLETED, "");
                        showPaymentDialog(getString(R.string.pls_receive_payment));
                    } else {
                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        changeStatus(orderItem, OrderStatus.COMPLETED, "");
                    }
                }
            }
            else if (orderItem.getStatus() == OrderStatus.TO_BE_RETURNED) {
                showDeliveryVerification(orderItem);
            }

            else if (orderItem.getStatus() == OrderStatus.OUT_FOR_RETURN) {
                showSignatureDialog(orderItem);
            }

            else if(orderItem.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {
                changeStatus(orderItem, OrderStatus.TO_BE_RETURNED, "");
            }
        }
    }

    private void markDelivered(OrderItem orderItem, DeliveredEnum deliverType) {
        // The option is set on the order before it is parcelled into the dialog. changeStatus also
        // copies it into the history entry.
        orderItem.setActualDeliveryOption(deliverType);
        showDeliveryVerification(orderItem);
    }

    private void deleteOrder(OrderItem item) {
        // The local row is removed first, so the refresh no longer sees the order.
        AbstractOrderItem.deleteById(item.getId());
        getPresenter().refreshOrders();
    }

    private void saveOrder(final OrderItem item, final boolean isSync) {
        // The subscription's Disposable is not kept. On success, the order passed in is reported
        // with the status the saved copy carries.
        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(item))
                .subscribe(new SingleObserver<OrderItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(OrderItem orderItem) {
                        timber.log.Timber.d("orderSaved id:%s",
                                orderItem.getId());
                        onStatusUpdated(item,
                                orderItem.getStatus(), isSync);
                    }

                    @Override
                    public void onError(Throwable e) {
                        timber.log.Timber.e(e, "error orderSaved id:%s", item.getId());
                    }
                });
    }

    private void saveHistory(final OrderItem order, final HistoryItem item,
                             final boolean isSync) {
        // The entry is stamped as unsynced with the current time. The in-memory order takes its
        // status and history before anything is written.
        item.setSynced(false);
        item.setDate(new Date());

        order.setStatus(item.getStatus());
        order.getHistoryItems().add(item);

        // The history entry and the order are saved separately. Each save that succeeds calls
        // onStatusUpdated, so the list may refresh twice.
        RxSchedulers.applyObservableSchedulers(item.save(item))
                .subscribe(new SingleObserver<HistoryItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(HistoryItem historyItem) {
                        timber.log.Timber.d("orderHistorySaved id:%s",
                                historyItem.getId());
                        onStatusUpdated(order,
                                historyItem.getStatus(), isSync);
                    }

                    @Override
                    public void onError(Throwable e) {
                        timber.log.Timber.e(e, "error orderHistorySaved id:%s", order.getId());
                    }
                });
        saveOrder(order, isSync);
    }

    private void changeStatus(
            final OrderItem orderItem, OrderStatus newStatus, String cancellationMessage) {
        // A null order, or an id of 0 or less, is ignored with no message.
        if (orderItem == null || orderItem.getId() <= 0) {
            return;
        }

        final HistoryItem historyItem = new HistoryItem();
        historyItem.setOrderId(orderItem.getId());
        historyItem.setStatus(newStatus);
        if(cancellationMessage != null && !cancellationMessage.isEmpty()) {
            historyItem.setDriverCancellationNote(cancellationMessage);
        }
        // The delivery option on the order at this moment travels with the history entry.
        // markDelivered and the LEAVE_DOOR path set it beforehand.
        historyItem.setActualDeliveryOption(orderItem.getActualDeliveryOption());
        historyItem.setSynced(false);

        // Sending to the server needs both a network and offline mode turned off. Otherwise the
        // change is stored locally as unsynced history.
        if (AppUtils.isNetworkAvailable() && !AppPreferences.isOfflineMode()) {
            new UpdateOrderStatusTask(getActivity(), historyItem) {
                @Override
                protected void onSuccess(Boolean isSync) throws Exception {
                    super.onSuccess(isSync);
                    // When the server confirms, the entry is marked synced and only the order is
                    // saved. When it does not, the history is stored unsynced like an offline
                    // change.
                    if (isSync) {
                        historyItem.setSynced(true);
                        orderItem.setStatus(historyItem.getStatus());
                        orderItem.getHistoryItems().add(historyItem);
                        saveOrder(orderItem, isSync);
                    }
                    else {
                        saveHistory(orderItem, historyItem, isSync);
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    boolean isHandled = false;

                    if (e instanceof RequestException) {
                        RequestException exception = (RequestException) e;
                        isHandled = true;

                        // A 401 goes to onUnauthorized and a status of 100 shows the
                        // already-accepted message. Any other request error shows the server's
                        // message.
                        if (exception.getStatus() == 401) {
                            onUnauthorized();
                        } else if (exception.getStatus() == 100) {

                            showMessage("",
                                    getString(R.string.message_order_already_accepted));
                        } else {
                            showMessage("", exception.getMessage());
                        }

                    }
                    else if (e instanceof IOException) {
                        isHandled = true;
                        saveHistory(orderItem, historyItem, false);
                    }

                    if (!isHandled) {
                        showErrorMessage(getString(R.string.error));
                    }
                }
            }.start();
        } else {
            saveHistory(orderItem, historyItem, false);
        }
    }

    private void acceptOrder(final OrderItem orderItem) {
        // Accepting has no offline fallback: without a network it shows an error and sends
        // nothing.
        if (!AppUtils.isNetworkAvailable()) {
            showError(R.string.app_name, R.string.no_internet_con);
            return;
        }

        new AcceptOrderTask(getActivity(), orderItem.getId()) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                // A false result changes nothing. A true result marks the in-memory order ACCEPTED
                // and tells other screens that orders changed.
                if (result) {
                    getPresenter().refreshOrders();
                    IntentUtils.notifyOrdersChanged(getContext());
                    orderItem.setStatus(OrderStatus.ACCEPTED);
                    getPresenter().refreshOrders();
                }
            }

            @Override
            protected void onException(Exception e)
                    throws RuntimeException {
                super.onException(e);
                boolean handled = false;

                if (e instanceof RequestException) {
                    handled = true;

                    RequestException exception = (RequestException) e;

                    // The error handling matches changeStatus, except an I/O failure shows the
                    // no-connection error instead of saving locally.
                    if (exception.getStatus() == 401) {
                        onUnauthorized();
                    } else if (exception.getStatus() == 100) {

                        showError(R.string.app_name,
                                R.string.message_order_already_accepted);
                    } else {
                        showMessage(getString(R.string.app_name), exception.getMessage());
                    }
                } else if (e instanceof IOException) {
                    handled = true;
                    showError(R.string.app_name, R.string.no_internet_con);
                }

                if (!handled) {
                    showError(R.string.app_name, R.string.error);
                }
            }
        }.start();
    }


    private void showPaymentDialog(String message) {
        // requireNonNull throws if the fragment has no activity or context when the dialog is
        // built.
        new MaterialDialog.Builder(Objects.requireNonNull(getActivity()))
                .content(message)
                .positiveText(android.R.string.ok)
                .titleColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color))
                .onPositive((dialog, which) -> dialog.dismiss())
                .positiveColor(Color.parseColor("#2e3359"))
                .build().show();
    }

    private void updateStatusByOrdinal(OrderItem orderItem, Integer ordinal_id, String rejectedResion) {
        // The ordinal comes from the reason screen. If it maps to a new status, no change is sent
        // and the driver is asked to pick a reason. A missing extra's default of 0 goes through
        // the same check.
        OrderStatus status = OrderStatus.getStatusByOrdinal(ordinal_id);
        if (OrderStatus.getNewStatuses().contains(status)) {
            showMessage("", getString(R.string.pls_select_reason));
        } else {
            changeStatus(orderItem, status, rejectedResion);
        }
    }

    private void showOtpDialog(OrderItem orderItem) {
        Bundle args = new Bundle();
        args.putParcelable("order", orderItem);

        OtpDialogFragment otpDialogFragment = new OtpDialogFragment();
        otpDialogFragment.setArguments(args);
        // Shown on the child fragment manager, so the dialog belongs to this fragment.
        otpDialogFragment.show(getChildFragmentManager(), "otp_verification_dialog");
    }

    private void showDeliveryVerification(OrderItem orderItem) {
        // The SMS verification setting picks the OTP dialog; otherwise the delivery signature
        // dialog is shown.
        if (settings.getSmsVerificationEnabled()) {
            showOtpDialog(orderItem);
        } else {
            Bundle args = new Bundle();
            args.putParcelable("order", orderItem);

            DeliverySignatureFragment deliverySignatureFragment = new DeliverySignatureFragment();
            deliverySignatureFragment.setArguments(args);
            deliverySignatureFragment.show(getChildFragmentManager(), "re_signature_dialog");
        }
    }

    private void showSignatureDialog(OrderItem orderItem) {
        // Sender signature dialog used for pickups and for OUT_FOR_RETURN orders.
        Bundle args = new Bundle();
        args.putParcelable("order", orderItem);

        SenderSignatureFragment signatureDialogFragment = new SenderSignatureFragment();
        signatureDialogFragment.setArguments(args);
        signatureDialogFragment.show(getChildFragmentManager(), "signature_dialog");
    }

    private void onStatusUpdated(OrderItem orderItem, OrderStatus status, boolean isSync) {
        // The row adapter is updated only if a row callback stored one. The whole list is then
        // reloaded, and the activity orders status is flagged NEED_CHECK.
        if (orderItemAdapter != null) {
            orderItemAdapter.updateItem(orderItem);
        }

        // update recycler view
        getPresenter().refreshOrders();
        AppPreferences.setActivityOrdersStatus(ActivityOrdersStatus.NEED_CHECK);

        // The order's status is overwritten with the saved status before the close-status checks
        // read it.
        orderItem.setStatus(status);

        // Close statuses notify and toast. The local copy is deleted only when the status is
        // COMPLETED, the change was synced, and a network is available. For example, a synced
        // DELIVERY_REJECTED leaves the order's status as DELIVERY_REJECTED, so it is kept.
        if (OrderStatus.getCloseStatuses().contains(status)) {
            IntentUtils.notifyOrdersChanged(getActivity());
            ToastUtils.showToast(getActivity(), R.string.success);
            if (Arrays.asList(OrderStatus.COMPLETED,
                    OrderStatus.DELIVERY_REJECTED,
                    OrderStatus.PICKUP_REJECTED).contains(status)
                    && orderItem.getStatus() == OrderStatus.COMPLETED
                    && AppUtils.isNetworkAvailable() && isSync) {

                deleteOrder(orderItem);
            }
        } else if (Arrays.asList(OrderStatus.CANCELLED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED,
                OrderStatus.PICKED_UP, OrderStatus.DELIVER_FAILED, OrderStatus.PICKUP_FAILED,
                OrderStatus.RETURNED_TO_ORIGIN, OrderStatus.PICK_UP_ATTEMPT).contains(status)) {
            IntentUtils.notifyOrdersChanged(getActivity());
        }
    }

    private void reloadPresenter() {
        // Refreshes through the presenter; wired to the pull-to-refresh listener and to
        // RefreshEvent.
        getPresenter().refreshOrders();
    }

    private void onReloadClick(View v) {
        // Reload button in the state layout; the view argument is not used.
        getPresenter().refreshOrders();
    }

    @Override
    public void dismiss2() {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
    }

    @Override
    public void onOrderClick(OrderItem order) {
        openOrderDetails(order);
    }

    @Override
    public void onPatchClick(int groupPosition, int childPosition, View view,
                            OrderGroupModel group, OrderItem order) {

    }

    @Override
    public void setAllChecked(boolean isChecked) {

    }

    private void openOrderDetails(OrderItem orderItem) {
        // A null order opens nothing.
        if (orderItem == null) {
            return;
        }
        boolean orderChanged = false;

        // Flags an order whose assigned driver is another driver.
        if (orderItem.getDriver() != null && !AppUtils.isEqual(
                orderItem.getDriver().getId(), driver.getDriverId())) {
            orderChanged = true;
        }
        boolean isPickupChanged = false;

        // Only orders still in a new status check the pickup driver, and a null pickup driver
        // counts as no conflict.
        if (OrderStatus.getNewStatuses().contains(orderItem.getStatus())
                && orderItem.getPickupDriver() != null && !AppUtils.isEqual(
                orderItem.getPickupDriver().getId(), driver.getDriverId())) {
            isPickupChanged = true;
        }
        // Blocks an order another driver holds past the new stage, or a new order whose pickup
        // driver is someone else. For example, a new order with a different assigned driver and no
        // pickup driver still opens.
        if ((orderChanged && !OrderStatus.getNewStatuses()
                .contains(orderItem.getStatus())) || isPickupChanged) {
            showError(R.string.app_name,
                    R.string.message_order_already_accepted);
        } else {
            OrderDetailsActivity.launch(getContext(), orderItem);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderUpdateNotification orderUpdateNotification) {
        getPresenter().refreshOrders();
    }


}
