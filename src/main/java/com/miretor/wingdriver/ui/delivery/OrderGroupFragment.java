/*
 * Shows a driver's orders in groups and moves a tapped order on to its next pickup, delivery or
 * return step. The list adapter reads the presenter's orderGroupItems, and taps and toggles come
 * back here through the listener interfaces. handleOrderAction picks the next step from the
 * order's current status and the duty and marketplace settings: an accept request, a status
 * change, or a sender or recipient signature or OTP dialog. updateOrderStatus sends a status
 * change when online and stores it unsynced otherwise. Either path reaches onStatusChanged, which
 * drops the row from the last-used OrderItemsAdapter and reloads the presenter. Results from the
 * reason list and track-orders screens come in through onActivityResult, and EventBus refresh and
 * order-update events also reload.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static java.util.Arrays.asList;

/**
 * Acts as the MVP view for OrderGroupPresenter and as the toggle and select listener that the
 * group adapter and its nested order adapters call back into.
 */
public class OrderGroupFragment
        extends BaseMvpFragment<OrderGroupView, OrderGroupPresenter>
        implements OrderGroupView, OrderItemToggleListener, OrderItemSelectListener {

    public static final String TAG = OrderGroupFragment.class.getSimpleName();

    @BindView(R.id.root_layout)
    FrameLayout rootLayout;

    @BindView(R.id.recycler)
    DynamicRecyclerView recycler;

    @BindView(R.id.fastScroller)
    RecyclerViewFastScroller fastScroller;

    @BindView(R.id.refresh)
    AppbarRefreshLayout refresh;

    @BindView(R.id.stateLayout)
    StateLayout stateLayout;

    @BindView(R.id.titleDutyStatusId)
    LinearLayout titleDutyStatusId;

    @BindView(R.id.tv_dutyStatusName)
    TextView tv_dutyStatusName;

    /**
     * Created in onViewReady, so it is null before the view is ready; showOrderGroups and
     * hideProgress check for that. setToggled does not check, so it must not run earlier.
     */
    private OrderGroupAdapter adapter;

    @State
    HashMap<Long, Boolean> toggleMap = new LinkedHashMap<>();

    /**
     * Holds the nested adapter that last asked for an action or a reason list, so onStatusChanged
     * can remove the changed order from that adapter. Each later request replaces it, so a change
     * that finishes late removes from whichever adapter was stored last.
     */
    private OrderItemsAdapter orderItemAdapter;

    @Inject
    protected UserService userService;

    /**
     * Read once from preferences in onViewReady; openOrderDetails compares order driver ids
     * against it, so it must be set before any click arrives.
     */
    private Driver driver;

    /**
     * Also cached in onViewReady. It chooses between the two status tables in handleOrderAction
     * and decides whether delivery confirmation starts with an OTP dialog. A settings change takes
     * effect only when the view is created again.
     */
    private MarketplaceSettings settings;


    @Override
    protected int getLayoutResId() {
        return R.layout.micro_grid_refresh_list;
    }

    @Override
    protected void onViewReady(View view, Bundle savedState) {
        EventBus.getDefault().post(new BottomDashboardEvent(true));
        setHasOptionsMenu(true);
        // Duty status is not cached here: handleOrderAction and openReasonList read it from
        // preferences on every call. Driver and settings stay as loaded at this moment.
        driver = AppPreferences.getDriver();
        settings = AppPreferences.getMarketplaceSettings();
        updateDutyStatusView();
        refresh.setEnabled(false);
        stateLayout.setEmptyText(R.string.no_data);
        recycler.bindEmptyView(stateLayout, refresh);
        adapter = new OrderGroupAdapter(getPresenter().orderGroupItems, this, this, this, rootLayout);
        adapter.setItemClickListener(getPresenter());

        recycler.setAdapter(adapter);
        recycler.setAnimation(null);
        recycler.addBottomPadding();
        recycler.setHasFixedSize(false);

        refresh.setOnRefreshListener(this::refreshOrders);
        stateLayout.setOnReloadListener(this::onReloadClicked);

        // Arguments are read only when the presenter holds no groups yet, so a view rebuilt over a
        // filled presenter does not start a second load.
        if (getPresenter().orderGroupItems.isEmpty()) {
            getPresenter().readArguments(getArguments());
        }
        fastScroller.attachRecycler(recycler);
        // from the track orders activity
        if (getArguments().getBundle("extra") != null) {
            // The extra bundle is wrapped in an Intent and replayed through onActivityResult as a
            // RESULT_OK from TrackOrdersActivity, so newInstanceWithExtra runs the same handling
            // as a real returned result. It is removed from the arguments first, so a later
            // rebuild of the view does not replay it again.
            Intent intent = new Intent();
            intent.putExtra("extra", getArguments().getBundle("extra"));
            getArguments().remove("extra");
            onActivityResult(TrackOrdersActivity.REQUEST_CODE, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Reload handler for the state layout's reload button, used when the list shows its empty or
     * error state.
     */
    private void onReloadClicked(View view) {
        getPresenter().reload();
    }

    @Override
    public OrderGroupPresenter createPresenter() {
        return new OrderGroupPresenter();
    }

    /**
     * Puts position under "id" in the arguments; onViewReady hands the whole arguments bundle to
     * the presenter's readArguments.
     */
    public static OrderGroupFragment newInstance(final int position) {
        OrderGroupFragment fragmentFirst = new OrderGroupFragment();
        BundleBuilder args = BundleBuilder.create();
        args.putInt("id", position);
        fragmentFirst.setArguments(args.build());
        return fragmentFirst;
    }

    /**
     * Same as newInstance, and also stores bundle under "extra". onViewReady treats it once as a
     * track-orders result, so it must carry "order", "driverLocation" and, optionally,
     * "isLeftButtonClicked".
     */
    public static OrderGroupFragment newInstanceWithExtra(final int position, Bundle bundle) {
        OrderGroupFragment fragmentFirst = new OrderGroupFragment();
        BundleBuilder args = BundleBuilder.create();
        args.putInt("id", position);
        args.putBundle("extra", bundle);
        fragmentFirst.setArguments(args.build());
        return fragmentFirst;
    }

    @Override
    public void showOrderGroups(List<OrderGroupItem> items) {
        // The refresh indicator is stopped before the checks, so a null result or a missing
        // adapter still clears the spinner.
        dismiss();
        if ((items != null) && (adapter != null)) {

            adapter.setItems(items);
        }
    }

    @Override
    public void onAction(int id) {
        // Scrolls back to the first group after the base handling; recycler is null when the view
        // is not bound.
        super.onAction(id);
        if (recycler != null) {

            recycler.smoothScrollToPosition(0);
        }
    }

    @Override
    public void hideProgress() {
        // Clears both the pull-to-refresh spinner and the adapter's own loading row.
        dismiss();
        if (adapter != null) {

            adapter.hideLoading();
        }
    }

    @Override
    public void dismiss() {
        if (refresh != null) {

            refresh.setRefreshing(false);
        }
    }

    @Override
    public void onOrderClick(OrderItem orderItem) {
        openOrderDetails(orderItem);
    }

    /**
     * Orders taken by another driver open an error instead of details. orderOwnedByOther blocks
     * only when the status is past the new stage. orderPickedOwnedByOther blocks new orders whose
     * pickup driver differs. Example: a new order whose driver is someone else but has no pickup
     * driver opens; the same order with another pickup driver shows the error. A null item does
     * nothing.
     */
    private void openOrderDetails(OrderItem item) {
        if (item == null) {

            return;
        }
        final boolean orderOwnedByOther = (item.getDriver() != null) &&
                !AppUtils.objectsEqual(item.getDriver().getId(), driver.getDriverId());
        final boolean orderPickedOwnedByOther = OrderStatus.getNewStatuses().contains(item.getStatus()) &&
                (item.getPickupDriver() != null) &&
                !AppUtils.objectsEqual(item.getPickupDriver().getId(), driver.getDriverId());

        if ((orderOwnedByOther && !OrderStatus.getNewStatuses().contains(item.getStatus())) || orderPickedOwnedByOther) {

            showError(R.string.app_name, R.string.message_order_already_accepted);
        } else {

            OrderDetailsActivity.launch(getContext(), item);
        }
    }

    @Override
    public void updateOrderGroup(int groupPosition, OrderGroupItem orderGroupItem) {

    }

    @Override
    public void setToggled(long id, boolean toggled) {
        if (adapter.getItems().size() <= id) {

            return;
        }
        final OrderGroupItem orderGroupItem = (OrderGroupItem) adapter.getItem((int) id);
        if (orderGroupItem == null) {

            return;
        }
        toggleMap.put(id, toggled);
    }

    @Override
    public boolean isToggled(long id) {
        // A group never toggled has no entry and reads as false; the null check keeps unboxing
        // from failing.
        final Boolean toggled = toggleMap.get(id);
        return (toggled != null) && toggled;
    }

    @Override
    public void setAllChecked(boolean checked) {

    }

    @Override
    public void onPatchClick(int groupPosition, int itemPosition, View view, OrderGroupModel orderGroupModel, OrderItem orderItem) {

    }

    @Override
    public void onOrderItemToggled(OrderItem orderItem, boolean isToggled) {

        if (isToggled) {

            if (orderItem.getStatus().equals(OrderStatus.TO_BE_RETURNED) || orderItem.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {

                updateOrderStatus(orderItem, OrderStatus.RETURNED_TO_ORIGIN, "");
            } else {

                updateOrderStatus(orderItem, OrderStatus.PICKED_UP, "");
            }
        } else {

            if (orderItem.getStatus().equals(OrderStatus.TO_BE_RETURNED) || orderItem.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {

                updateOrderStatus(orderItem, OrderStatus.RETURNED_TO_ORIGIN, "");
            } else {

                updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
            }
        }
    }

    @Override
    public void navigateToLocation(OrderItem orderItem) {
        Location location;
        if (OrderStatus.isPickup(orderItem.getStatus())) {

            location = orderItem.getLocation(true);
        } else if (orderItem.getStatus().equals(OrderStatus.TO_BE_RETURNED) || orderItem.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {

            location = orderItem.getLocation(true);
        } else {

            location = orderItem.getLocation(false);
        }
        if (isViewAlive()) {

            IntentUtils.openMapAtLocation(getActivity(), location.getLat(), location.getLon(), location.getAddress());
        }
    }

    @Override
    public void onItemAction(OrderItem orderItem, OrderItemsAdapter orderItemsAdapter) {

        orderItemAdapter = orderItemsAdapter;

        handleOrderAction(orderItem);
    }

    private void handleOrderAction(final OrderItem orderItem) {

        DutyStatuses dutyStatus = DutyStatuses.get(AppPreferences.getStatusDuty());

        if (!DutyStatuses.ON_DUTY.equals(dutyStatus)) {

            Toast.makeText(getActivity(), R.string.you_are_currently_off_duty, Toast.LENGTH_SHORT).show();

            return;
        }

        if (settings.getArrivedStatusEnabled()) {

            if (OrderStatus.getNewStatuses().contains(orderItem.getStatus())) {

                // New orders need a server accept and cannot be queued offline; see acceptOrder.
                acceptOrder(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.ACCEPTED) {

                updateOrderStatus(orderItem, OrderStatus.ON_PICK_UP, "");
            } else if (asList(OrderStatus.ON_PICK_UP,

                    OrderStatus.BAD_SENDER_ADDRESS,

                    OrderStatus.PICKUP_FAILED,

                    OrderStatus.SENDER_NOT_AVAILABLE,

                    OrderStatus.PARCEL_NOT_READY,

                    OrderStatus.SENDER_MOBILE_SWITCHED_OFF,

                    OrderStatus.SENDER_MOBILE_WRONG,

                    OrderStatus.SENDER_MOBILE_NO_RESPONSE,

                    OrderStatus.OUT_OF_PICKUP_AREA,

                    OrderStatus.FUTURE_PICKUP_REQUESTED,

                    OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED,

                    OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,

                    OrderStatus.PROHIBITED_ITEMS,

                    OrderStatus.INCORRECT_PACKING,

                    OrderStatus.NO_AWB_PRINTED,

                    OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,

                    OrderStatus.BAD_WEATHER_DURING_PICKUP,

                    OrderStatus.SENDER_NAME_MISSING,

                    OrderStatus.PICKUP_REJECTED,

                    OrderStatus.NO_CAPACITY).contains(orderItem.getStatus())) {

                // The failed-pickup reasons share this branch with ON_PICK_UP, so a driver
                // retrying after a failed pickup passes through ARRIVED again before the sender
                // signs.
                updateOrderStatus(orderItem, OrderStatus.ARRIVED, "");
            } else if (orderItem.getStatus() == OrderStatus.ARRIVED) {

                // Only an ARRIVED order asks for the sender's signature in this table.
                showSignatureDialog(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.PICKED_UP) {

                // PICKED_UP moves to OUT_FOR_DELIVERY for either courier type; the type check
                // needs getPackage() to be non-null.
                if (!CourierType.BULLET.equals(orderItem.getPackage().getCourierType())) {

                    updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                } else {

                    updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                }
            } else if (asList(OrderStatus.IN_SORTING_FACILITY,

                    OrderStatus.IN_TRANSIT,

                    OrderStatus.DISPATCHED,

                    OrderStatus.PREPARED_FOR_TRANSIT).contains(orderItem.getStatus())) {

                // Orders coming back from sorting, transit or dispatch go out for delivery again
                // without a pickup step.
                updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
            } else if (asList(

                    // atLocationToDeliver
                    OrderStatus.OUT_FOR_DELIVERY,

                    // action with reason
                    OrderStatus.BAD_RECIPIENT_ADDRESS,

                    OrderStatus.RECIPIENT_NOT_AVAILABLE,

                    OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,

                    OrderStatus.RECIPIENT_MOBILE_WRONG,

                    OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE,

                    OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED,

                    OrderStatus.COD_NOT_READY,

                    OrderStatus.FUTURE_DELIVERY_REQUESTED,

                    OrderStatus.OUT_OF_DELIVERY_AREA,

                    OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES,

                    OrderStatus.NO_CAPACITY_FOR_DELIVERY,

                    OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING,

                    OrderStatus.BAD_WEATHER_DURING_DELIVERY,

                    OrderStatus.RECIPIENT_NAME_MISSING,

                    OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED,

                    OrderStatus.WRONG_SHIPMENT,

                    OrderStatus.INCOMPLETE_PARCEL,

                    OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING,

                    OrderStatus.NO_TIME_FOR_DELIVERY,

                    OrderStatus.DELIVER_FAILED,

                    OrderStatus.DELIVERY_REJECTED,

                    OrderStatus.OTHER_REASON,

                    OrderStatus.OFFICE_CLOSED).contains(orderItem.getStatus())) {

                // Out-for-delivery orders and every failed-delivery reason first record arrival at
                // the delivery address; the outcome is handled on the next tap.
                updateOrderStatus(orderItem, OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS, "");

            } else if (orderItem.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {

                // Without a payment status the order goes to the plain delivered confirmation.
                // Otherwise the recipient drop-down decides: DELIVER records DELIVER_FAILED,
                // LEAVE_CONCIERGE goes to confirmation marked LEFT_CONCIERGE, and LEAVE_DOOR
                // completes with no confirmation dialog. Any other choice, including null, does
                // nothing.
                if (!orderItem.isPaymentStatus()) {

                    markDelivered(orderItem, DeliveredEnum.DELIVERED);
                } else if (RecipientDropDownEnum.DELIVER == orderItem.getRecipientNotAvailable()) {

                    updateOrderStatus(orderItem, OrderStatus.DELIVER_FAILED, "");
                } else if (RecipientDropDownEnum.LEAVE_CONCIERGE == orderItem.getRecipientNotAvailable()) {

                    markDelivered(orderItem, DeliveredEnum.LEFT_CONCIERGE);
                } else if (RecipientDropDownEnum.LEAVE_DOOR == orderItem.getRecipientNotAvailable()) {

                    // The reminder shows when a COD charge exists and is unpaid, or when the
                    // service charge is unpaid. Example: no COD charge and an unpaid service
                    // charge shows it; a paid COD and a paid service charge do not. LEFT_DOOR is
                    // set before updateOrderStatus because that method copies the option into the
                    // history item.
                    if ((orderItem.hasChargeItem(ChargeType.COD) && !orderItem.isChargeItemPaid(ChargeType.COD)) || !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {

                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                        showPaymentReminder(getString(R.string.pls_receive_payment));
                    } else {

                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                    }
                }
            } else if (orderItem.getStatus() == OrderStatus.TO_BE_RETURNED) {

                // A return to be handed over uses the same OTP or signature confirmation as a
                // delivery.
                showDeliveryConfirmation(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_RETURN) {

                // An order out for return asks for the sender's signature, as a pickup does.
                showSignatureDialog(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {

                updateOrderStatus(orderItem, OrderStatus.TO_BE_RETURNED, "");
            }
        } else {

            // Table without an arrival step: ARRIVED sits with the pickup statuses below, and
            // ARRIVED_TO_DELIVERY_ADDRESS with the delivery ones.
            if (OrderStatus.getNewStatuses().contains(orderItem.getStatus())) {

                acceptOrder(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.ACCEPTED) {

                updateOrderStatus(orderItem, OrderStatus.ON_PICK_UP, "");
            } else if (asList(OrderStatus.ON_PICK_UP,
                    OrderStatus.ARRIVED,

                    OrderStatus.BAD_SENDER_ADDRESS,

                    OrderStatus.PICKUP_FAILED,

                    OrderStatus.SENDER_NOT_AVAILABLE,

                    OrderStatus.PARCEL_NOT_READY,

                    OrderStatus.SENDER_MOBILE_SWITCHED_OFF,

                    OrderStatus.SENDER_MOBILE_WRONG,

                    OrderStatus.SENDER_MOBILE_NO_RESPONSE,

                    OrderStatus.OUT_OF_PICKUP_AREA,

                    OrderStatus.FUTURE_PICKUP_REQUESTED,

                    OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED,

                    OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,

                    OrderStatus.PROHIBITED_ITEMS,

                    OrderStatus.INCORRECT_PACKING,

                    OrderStatus.NO_AWB_PRINTED,

                    OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,

                    OrderStatus.BAD_WEATHER_DURING_PICKUP,

                    OrderStatus.SENDER_NAME_MISSING,

                    OrderStatus.PICKUP_REJECTED,

                    OrderStatus.NO_CAPACITY).contains(orderItem.getStatus())) {

                // Any pickup-stage or failed-pickup status, ARRIVED included, goes straight to the
                // sender signature.
                showSignatureDialog(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.PICKED_UP) {

                if (!CourierType.BULLET.equals(orderItem.getPackage().getCourierType())) {

                    updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                } else {

                    updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
                }
            } else if (asList(OrderStatus.IN_SORTING_FACILITY,

                    OrderStatus.IN_TRANSIT,

                    OrderStatus.DISPATCHED,

                    OrderStatus.PREPARED_FOR_TRANSIT).contains(orderItem.getStatus())) {

                updateOrderStatus(orderItem, OrderStatus.OUT_FOR_DELIVERY, "");
            } else if (asList(

                    // atLocationToDeliver
                    OrderStatus.OUT_FOR_DELIVERY,

                    // action with reason
                    OrderStatus.BAD_RECIPIENT_ADDRESS,

                    OrderStatus.RECIPIENT_NOT_AVAILABLE,

                    OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,

                    OrderStatus.RECIPIENT_MOBILE_WRONG,

                    OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE,

                    OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED,

                    OrderStatus.COD_NOT_READY,

                    OrderStatus.FUTURE_DELIVERY_REQUESTED,

                    OrderStatus.OUT_OF_DELIVERY_AREA,

                    OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES,

                    OrderStatus.NO_CAPACITY_FOR_DELIVERY,

                    OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING,

                    OrderStatus.BAD_WEATHER_DURING_DELIVERY,

                    OrderStatus.RECIPIENT_NAME_MISSING,

                    OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED,

                    OrderStatus.WRONG_SHIPMENT,

                    OrderStatus.INCOMPLETE_PARCEL,

                    OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING,

                    OrderStatus.NO_TIME_FOR_DELIVERY,

                    OrderStatus.DELIVER_FAILED,

                    OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS,

                    OrderStatus.DELIVERY_REJECTED,

                    OrderStatus.OTHER_REASON,

                    OrderStatus.OFFICE_CLOSED).contains(orderItem.getStatus())) {

                // Same outcome handling as the arrived-enabled table, reached here straight from
                // out-for-delivery or a failed-delivery reason.
                if (!orderItem.isPaymentStatus()) {

                    markDelivered(orderItem, DeliveredEnum.DELIVERED);
                } else if (RecipientDropDownEnum.DELIVER == orderItem.getRecipientNotAvailable()) {

                    updateOrderStatus(orderItem, OrderStatus.DELIVER_FAILED, "");
                } else if (RecipientDropDownEnum.LEAVE_CONCIERGE == orderItem.getRecipientNotAvailable()) {

                    markDelivered(orderItem, DeliveredEnum.LEFT_CONCIERGE);
                } else if (RecipientDropDownEnum.LEAVE_DOOR == orderItem.getRecipientNotAvailable()) {

                    if ((orderItem.hasChargeItem(ChargeType.COD) && !orderItem.isChargeItemPaid(ChargeType.COD)) || !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {

                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                        showPaymentReminder(getString(R.string.pls_receive_payment));
                    } else {

                        orderItem.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                        updateOrderStatus(orderItem, OrderStatus.COMPLETED, "");
                    }
                }
            } else if (orderItem.getStatus() == OrderStatus.TO_BE_RETURNED) {

                showDeliveryConfirmation(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_RETURN) {

                showSignatureDialog(orderItem);
            } else if (orderItem.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {

                updateOrderStatus(orderItem, OrderStatus.TO_BE_RETURNED, "");
            }
        }
    }

    private void deleteOrderItem(OrderItem orderItem) {

        AbstractOrderItem.deleteById(orderItem.getId());
        getPresenter().reload();
    }

    private void markDelivered(OrderItem orderItem, DeliveredEnum deliveredOption) {
        // Only records the chosen option on the order. The status is not changed here, and the
        // order object carries the option into the confirmation dialog's arguments.
        orderItem.setActualDeliveryOption(deliveredOption);
        showDeliveryConfirmation(orderItem);
    }

    // update order status
    private void updateOrderStatus(OrderItem orderItem, OrderStatus orderStatus, String comment) {
        // A null order or a non-positive id is ignored without any message.
        if ((orderItem == null) || (orderItem.getId() <= 0)) {

            return;
        }

        // Each call builds one HistoryItem that starts unsynced and is marked synced only after
        // the server accepts it.
        final HistoryItem item = new HistoryItem();
        item.setOrderId(orderItem.getId());

        item.setStatus(orderStatus);

        // An empty or null reason leaves the cancellation note unset, so onActivityResult can pass
        // a missing reject reason straight through.
        if ((comment != null) && !comment.isEmpty()) {
            //there is a comment for not deliver
            item.setDriverCancellationNote(comment);
        }

        // Carries options such as LEFT_DOOR or LEFT_CONCIERGE set earlier on the order into the
        // change being sent or stored.
        item.setActualDeliveryOption(orderItem.getActualDeliveryOption());
        item.setSynced(false);

        // The change is sent only when a network is connected and the offline preference is off.
        // Otherwise it is stored locally as unsynced, and onStatusChanged still runs from the save
        // callbacks.
        if (AppUtils.isNetworkConnected() && !AppPreferences.isOffline()) {

            final UpdateOrderStatusTask updateOrderStatusTask = new UpdateOrderStatusTask(getActivity(), item) {

                @Override
                protected void onSuccess(Boolean result) throws Exception {

                    super.onSuccess(result);

                    // When the server accepts, the status and history are applied to the order in
                    // memory and the order is saved with isSynced true. A false result falls back
                    // to unsynced local storage, as the offline path does.
                    if (result) {

                        item.setSynced(true);
                        orderItem.setStatus(item.getStatus());
                        orderItem.getHistoryItems().add(item);
                        saveOrderItem(orderItem, result);
                    } else {

                        saveHistoryItem(orderItem, item, result);
                    }
                }

                @Override
                protected void onException(final Exception exception) throws RuntimeException {

                    super.onException(exception);

                    boolean handled = false;

                    if (exception instanceof RequestException) {

                        RequestException requestException = (RequestException) exception;

                        // A 401 goes to onUnauthorized, and the order-already-accepted message is
                        // shown for status 100. Any other request error shows the server's
                        // message. None of these stores the change, so the order keeps its old
                        // status.
                        if (requestException.getStatus() == 401) {

                            handled = true;
                            onUnauthorized();
                        } else if (requestException.getStatus() == 100) {

                            handled = true;
                            showMessage("",getString(R.string.message_order_already_accepted));
                        } else {

                            handled = true;
                            showMessage("",requestException.getMessage());
                        }
                    } else if (exception instanceof IOException) {
                        // item is not syncend

                        handled = true;
                        // A network failure during the send is treated like being offline and the
                        // change is stored locally. Any other exception shows only a generic
                        // error.
                        saveHistoryItem(orderItem, item, false);
                    }
                    if (!handled) {

                        showErrorMessage(getString(R.string.error));
                    }
                }
            };
            updateOrderStatusTask.start();
        } else {

            saveHistoryItem(orderItem, item, false);
        }
    }

    private void saveHistoryItem(final OrderItem orderItem, HistoryItem historyItem, boolean isSynced) {
        // The history item is always stored as unsynced; the isSynced argument only goes on to
        // onStatusChanged. The date is taken from the device clock when it is saved.
        historyItem.setSynced(false);
        historyItem.setDate(new java.util.Date());

        // immediately change the status and history in the OrderItem
        orderItem.setStatus(historyItem.getStatus());
        orderItem.getHistoryItems().add(historyItem);

        // The history save and the order save below run independently. Each one that succeeds
        // calls onStatusChanged, so one local change can remove the row and reload the presenter
        // twice.
        RxSchedulers.applySingleSchedulers(historyItem.save(historyItem))
                .subscribe(new SingleObserver<HistoryItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(HistoryItem historyItem) {
                        timber.log.Timber.d("orderHistorySaved id:%s", historyItem.getId());
                        onStatusChanged(orderItem, historyItem.getStatus(), isSynced);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save is only logged; the in-memory order already shows the new
                        // status, so the list and the local store can disagree.
                        timber.log.Timber.e(e, "error orderHistorySaved id:%s", orderItem.getId());
                    }
                });

        // Starts without waiting for the history save, so the two writes can finish in either
        // order.
        saveOrderItem(orderItem, isSynced);
    }

    private void saveOrderItem(final OrderItem orderItem, boolean isSynced) {

        // On success the status is taken from the saved order, not from the caller. A failure is
        // only logged and skips onStatusChanged.
        RxSchedulers.applySingleSchedulers(AbstractOrderItem.save(orderItem))
                .subscribe(new SingleObserver<OrderItem>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(OrderItem savedItem) {

                        timber.log.Timber.d("orderSaved id:%s", savedItem.getId());
                        onStatusChanged(orderItem, savedItem.getStatus(), isSynced);
                    }

                    @Override
                    public void onError(Throwable e) {

                        timber.log.Timber.e(e, "error orderSaved id:%s", orderItem.getId());
                    }
                });
    }


    private void acceptOrder(OrderItem orderItem) {
        // Unlike updateOrderStatus, this checks only the connection and ignores the offline
        // preference, and there is no local fallback.
        if (!AppUtils.isNetworkConnected()) {
            showError(R.string.app_name, R.string.no_internet_con);

            return;
        }
        final AcceptOrderTask acceptOrdersTask = new AcceptOrderTask(getActivity(), orderItem.getId()) {
            @Override
            protected void onSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                // On a true result the presenter is reloaded, location updates are stopped and the
                // order is marked ACCEPTED in memory. A false result changes nothing and shows
                // nothing.
                if (result) {

                    getPresenter().reload();

                    IntentUtils.stopLocationService(getContext());
                    orderItem.setStatus(OrderStatus.ACCEPTED);
                    getPresenter().reload();
                }
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
                boolean handled = false;

                // Error handling matches updateOrderStatus, except that a network failure shows
                // the no-internet error because an accept cannot be stored for later.
                if (exception instanceof RequestException) {

                    RequestException requestException = (RequestException) exception;

                    if (requestException.getStatus() == 401) {
                        handled = true;
                        onUnauthorized();
                    } else if (requestException.getStatus() == 100) {
                        handled = true;
                        showError(R.string.app_name, R.string.message_order_already_accepted);
                    } else {
                        handled = true;
                        showMessage(getString(R.string.app_name), requestException.getMessage());
                    }
                } else if (exception instanceof IOException) {

                    handled = true;
                    showError(R.string.app_name, R.string.no_internet_con);
                }
                if (!handled) {

                    showError(R.string.app_name, R.string.error);
                }
            }
        };
        acceptOrdersTask.start();
    }

    private void updateDutyStatusView() {
        // Any duty value that is neither on duty nor on break, including one the enum cannot map,
        // shows the off-duty label and colour.
        DutyStatuses statuses = DutyStatuses.get(AppPreferences.getStatusDuty());
        if (DutyStatuses.ON_DUTY.equals(statuses)) {
            tv_dutyStatusName.setText(R.string.duty_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#43A047"));
        } else if (DutyStatuses.ON_BREAK.equals(statuses)) {
            tv_dutyStatusName.setText(R.string.break_on_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#FF8F00"));
        } else {
            tv_dutyStatusName.setText(R.string.duty_off_status);
            titleDutyStatusId.setBackgroundColor(Color.parseColor("#D32F2F"));
        }
    }

    private void refreshOrders() {
        // Pull-to-refresh handler; a reload only asks the presenter and does not touch the list
        // directly.
        getPresenter().reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == TrackOrdersActivity.REQUEST_CODE) {

                Bundle extra = data.getBundleExtra("extra");
                final OrderItem orderItem = extra.getParcelable("order");
                final LatLng position = extra.getParcelable("driverLocation");
                Location location;
                // The left button opens the reason list, built the same way as in openReasonList;
                // the "is_picked_failed" put before the status check is overwritten inside it.
                if (extra.getBoolean("isLeftButtonClicked", false)) {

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
                } else {

                    handleOrderAction(orderItem);

                    // The status is read after handleOrderAction. On the offline path
                    // saveHistoryItem has already replaced it by then, so for example an ACCEPTED
                    // order handled offline is ON_PICK_UP here and no directions open.
                    if (orderItem.getStatus() == OrderStatus.ACCEPTED || orderItem.getStatus() == OrderStatus.PICKED_UP) {

                        if (OrderStatus.isPickup(orderItem.getStatus())) {

                            location = orderItem.getLocation(true);
                        } else {

                            location = orderItem.getLocation(false);
                        }
                        // Directions run from the driver's reported position to the pickup or
                        // drop-off point; both position and location must be non-null.
                        IntentUtils.openDirections(getActivity(), location.getLat(), location.getLon(), position.latitude, position.longitude);
                    }
                }
            } else if (requestCode == 2001) {

                // The chosen reason comes back as an ordinal, which applyStatusWithReason turns
                // into a status; a missing extra falls back to 0.
                int reasonStatus = data.getIntExtra("ordinal_id", 0);
                OrderItem orderItem = data.getParcelableExtra("order");

                applyStatusWithReason(orderItem, reasonStatus, "");
            } else if (requestCode == 2002) {

                int reasonStatusDrop = data.getIntExtra("ordinal_id", 0);
                OrderItem orderItem = data.getParcelableExtra("order");
                // the reject reason is only passed on for these statuses
                String rejectReason = "";
                if (OrderStatus.DELIVERY_REJECTED.equals(OrderStatus.getStatusByOrdinal(reasonStatusDrop))
                        || OrderStatus.FUTURE_DELIVERY_REQUESTED.equals(OrderStatus.getStatusByOrdinal(reasonStatusDrop))
                        || OrderStatus.OTHER_REASON.equals(OrderStatus.getStatusByOrdinal(reasonStatusDrop))) {

                    // getStringExtra can return null, and updateOrderStatus treats a null reason
                    // like an empty one.
                    rejectReason = data.getStringExtra("rejectReason");
                }

                applyStatusWithReason(orderItem, reasonStatusDrop, rejectReason);
            }
        }

        // Also runs for the track-orders result that onViewReady replays, not only for real
        // returns.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If the ordinal maps to a new status, it is taken to mean no reason was picked, and the
     * driver is asked to choose one. Otherwise the reason status is sent with rejectReason as the
     * cancellation note.
     */
    private void applyStatusWithReason(OrderItem orderItem, Integer reasonStatus, String rejectReason) {

        OrderStatus orderStatus = OrderStatus.getStatusByOrdinal(reasonStatus);

        if (OrderStatus.getNewStatuses().contains(orderStatus)) {

            showMessage("",getString(R.string.pls_select_reason));
        } else {

            updateOrderStatus(orderItem, orderStatus, rejectReason);
        }
    }


    @Override
    public void openReasonList(OrderItem orderItem, OrderItemsAdapter orderItemsAdapter) {
        DutyStatuses dutyStatus = DutyStatuses.get(AppPreferences.getStatusDuty());
        if (!DutyStatuses.ON_DUTY.equals(dutyStatus)) {

            Toast.makeText(getActivity(), R.string.you_are_currently_off_duty, Toast.LENGTH_SHORT).show();

            return;
        }

        orderItemAdapter = orderItemsAdapter;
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
    }

    /**
     * Runs after every saved change. It removes the row, reloads, and flags active orders for a
     * check, then stores the final status on the order. Close statuses stop location updates and
     * show a success toast. Because the order's status was just set to status, only a synced
     * COMPLETED change made while connected deletes the local record. Local saves pass false and
     * so keep the record.
     */
    private void onStatusChanged(OrderItem orderItem, OrderStatus status, boolean isSynced) {
        if (orderItemAdapter != null) {
            orderItemAdapter.removeItem(orderItem);
        }
        getPresenter().reload();

        AppPreferences.saveActivityOrderStatus(ActivityOrdersStatus.NEED_CHECK);

        orderItem.setStatus(status);

        if (OrderStatus.getCloseStatuses().contains(status)) {

            IntentUtils.stopLocationService(getActivity());
            ToastUtils.showToast(getActivity(), R.string.success);

            if (asList(OrderStatus.COMPLETED, OrderStatus.DELIVERY_REJECTED, OrderStatus.PICKUP_REJECTED).contains(status) &&
                    ((orderItem.getStatus() == OrderStatus.COMPLETED) && AppUtils.isNetworkConnected()) && isSynced) {

                deleteOrderItem(orderItem);
            }
        } else if (asList(OrderStatus.CANCELLED,
                OrderStatus.ON_PICK_UP,
                OrderStatus.ARRIVED,
                OrderStatus.PICKED_UP,
                OrderStatus.DELIVER_FAILED,
                OrderStatus.PICKUP_FAILED,
                OrderStatus.RETURNED_TO_ORIGIN,
                OrderStatus.PICK_UP_ATTEMPT).contains(status)) {

            // These non-closing changes still stop location updates; any other status leaves them
            // running.
            IntentUtils.stopLocationService(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registration is paired with unregister in onDetach. EventBus throws if the same
        // subscriber registers twice, and such errors are printed rather than rethrown.
        super.onAttach(context);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        getPresenter().reload();
    }

    @Override
    public void setItemChecked(boolean checked, OrderItem orderItem) {
        // false is reported as an invalid OTP. A successful check goes on to the recipient
        // signature dialog, a child of this fragment, which it reports the delivery to.
        if (checked) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("order", orderItem);

            DeliverySignatureFragment signatureFragment = new DeliverySignatureFragment();
            signatureFragment.setArguments(bundle);
            signatureFragment.show(getChildFragmentManager(), "re_signature_dialog");
        } else {

            ToastUtils.showToast(getActivity(), R.string.invalid_otp);
        }
    }

    private void showPaymentReminder(String message) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.content(message);
        builder.positiveText(android.R.string.ok);
        builder.titleColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color));
        builder.onPositive((dialog, which) -> dialog.dismiss());
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.build().show();
    }

    private void showOtpDialog(OrderItem orderItem) {
        // Opened as a child of this fragment with the order in its arguments, under its own tag.
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", orderItem);

        OtpDialogFragment otpDialog = new OtpDialogFragment();
        otpDialog.setArguments(bundle);
        otpDialog.show(getChildFragmentManager(), "otp_verification_dialog");
    }

    private void showDeliveryConfirmation(OrderItem orderItem) {
        // When SMS verification is enabled the recipient must pass the OTP step first; otherwise
        // the recipient signature dialog opens at once.
        if (settings.getSmsVerificationEnabled()) {
            showOtpDialog(orderItem);
        } else {

            Bundle bundle = new Bundle();
            bundle.putParcelable("order", orderItem);

            DeliverySignatureFragment signatureFragment = new DeliverySignatureFragment();
            signatureFragment.setArguments(bundle);
            signatureFragment.show(getChildFragmentManager(), "re_signature_dialog");
        }
    }

    private void showSignatureDialog(OrderItem orderItem) {
        // Sender signature is used both to confirm a pickup and to hand over an order out for
        // return.
        Bundle bundle = new Bundle();
        bundle.putParcelable("order", orderItem);

        SenderSignatureFragment signatureFragment = new SenderSignatureFragment();
        signatureFragment.setArguments(bundle);
        signatureFragment.show(getChildFragmentManager(), "signature_dialog");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderUpdateNotification notification) {
        getPresenter().reload();
    }
}
