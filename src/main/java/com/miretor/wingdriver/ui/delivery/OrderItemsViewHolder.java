/*
 * Draws one order card in a list and routes its taps to a ChildToggleListener. bind decides which
 * parts of the card show, the labels and colours of the two action buttons, the address, the
 * deadline line and the badge colour, all from the order status and the marketplace settings.
 * Expansion is tracked in static fields shared by every holder: toggleExpanded updates them and
 * asks the adapter to rebind, and bind reads them back, so opening one card collapses the one
 * opened before it while that card's recorded position is still in the list.
 */
package com.miretor.wingdriver.ui.delivery;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import butterknife.BindView;

import com.evernote.android.state.State;
import com.miretor.wingdriver.data.AddressType;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.listener.ChildToggleListener;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.CircularTextView;
import com.miretor.wingdriver.utility.DateUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.google.android.material.card.MaterialCardView;
import com.shipox.driver.R;

import java.util.Arrays;
import java.util.Date;

public class OrderItemsViewHolder extends BaseViewHolder<OrderItem> {
    @BindView(R.id.tv_index)
    public CircularTextView tvIndex;
    @BindView(R.id.tvAddressName)
    public TextView
            tvAddressName;
            @BindView(R.id.tvOrderStatus) public TextView tvOrderStatus;
            @BindView(R.id.tvOrderNumberTitle) public TextView tvOrderNumberTitle;
            @BindView(R.id.tvOrderNumber) public TextView tvOrderNumber;
            @BindView(R.id.tvOrderNumber2) public TextView tvOrderNumber2;
            @BindView(R.id.tvDeadlineTitle1) public TextView tvDeadlineTitle;
            @BindView(R.id.tvDeadline1) public TextView tvDeadline;
            @BindView(R.id.tv_address_type) public TextView tvAddressType;
            @BindView(R.id.tv_order_type) public TextView tvOrderType;
            @BindView(R.id.tv_bring) public TextView tvBring;
            @BindView(R.id.ftv_navigate) public TextView leftActionBtn;
            @BindView(R.id.ftv_status) public TextView rightActionBtn;

    @BindView(R.id.layoutNumber)
    public LinearLayout layoutNumber; @BindView(R.id.layoutNumber2) public LinearLayout layoutNumber2; @BindView(R.id.ll_order_number) public LinearLayout llOrderNumber; @BindView(R.id.ll_buttons) public LinearLayout llButtons; @BindView(R.id.ll_btn_navigate) public LinearLayout llBtnNavigate; @BindView(R.id.ll_right_btn_navigate) public LinearLayout llRightBtnNavigate;
    @BindView(R.id.btn_status)
    public FrameLayout
            btnStatus; @BindView(R.id.btn_navigate) public FrameLayout btnNavigateOrFail;
    @BindView(R.id.job_card_item)
    public MaterialCardView cardView;
    @BindView(R.id.rl_promise_date)
    RelativeLayout rl_promise_date;

    private ChildToggleListener onChildToggleView;
    private ViewGroup rootLayout;
    /**
     * Resolved once per holder from the item view's context and reused on every bind.
     */
    private final int bussinesAddressTypeColor, residentialAddressTypeColor, indexDefaultColor, indexActiveColor, indexUrgentColor;
    /**
     * Set once in the constructor; the badge compares deadlines against this moment, not against
     * the time of each bind.
     */
    private Date today;
    /**
     * Fetched once in the constructor and used by every bind of this holder.
     */
    private MarketplaceSettings settings;

    @State
    static int tmpPosition = -1;

    /**
     * Id of the order opened last, or -1 before any has been opened; collapsing that same card
     * resets tmpPosition but leaves this id in place.
     */
    @State
    static Long tmpExpandedOrderId = -1L;

    /**
     * Whether the card identified by tmpExpandedOrderId is currently open.
     */
    @State
    static boolean expanded = false;


    /**
     * Listeners are attached once here, and each handler resolves its item by adapter position at
     * tap time, so a recycled holder acts on the order it currently shows.
     */
    public OrderItemsViewHolder(View itemView, final OrderItemsAdapter adapter, ChildToggleListener onChildToggleView, ViewGroup rootLayout) {
        super(itemView, adapter);
        this.onChildToggleView = onChildToggleView;
        this.rootLayout = rootLayout;
        today = new Date();
        settings = AppPreferences.getMarketplaceSettings();
        Context context = itemView.getContext();
        bussinesAddressTypeColor = ContextCompat.getColor(context, R.color.material_amber_800);
        residentialAddressTypeColor = ContextCompat.getColor(context, R.color.material_green_600);
        indexDefaultColor = ContextCompat.getColor(context, R.color.index_default);
        indexActiveColor = ContextCompat.getColor(context, R.color.index_active);
        indexUrgentColor = ContextCompat.getColor(context, R.color.material_red_500);

        cardView.setOnClickListener(v -> toggleExpanded(adapter, onChildToggleView, v));

        btnNavigateOrFail.setOnClickListener(v -> onNavigateClick(adapter, onChildToggleView, v));

        btnStatus.setOnClickListener(v -> onStatusClick(adapter, onChildToggleView, v));
    }

    /**
     * When a listener exists, a tap on an already expanded card opens the order through
     * onOrderClick instead of collapsing it. Otherwise a tap on the recorded card flips expanded,
     * a tap with nothing recorded opens the card, and a tap on a different card first collapses
     * the one at tmpPosition, if that position is still in range, then opens this one. Example:
     * card A (id 7, position 2) is open and card B (id 9, position 5) is tapped: A is collapsed
     * and rebound, tmpExpandedOrderId becomes 9 and tmpPosition becomes 5.
     */
    private void toggleExpanded(final OrderItemsAdapter adapter, ChildToggleListener onChildToggleView, View view) {
        int position = this.getAdapterPosition();
        // getAdapterPosition is negative when the holder has no current position, for instance
        // while its item is being removed, and such taps are ignored.
        if (position < 0) return;

        OrderItem orderItem = adapter.getItem(position);
        if (orderItem.isExpanded() != null && orderItem.isExpanded() && onChildToggleView != null) {
            onChildToggleView.onOrderClick(orderItem);
            return;
        }

        if (orderItem.getId() == tmpExpandedOrderId.longValue()) {
            expanded = !expanded;
            orderItem.setExpanded(expanded);
            adapter.updateItem(orderItem);
        } else {
            if (tmpExpandedOrderId < 0) {
                expanded = true;
                orderItem.setExpanded(true);
                tmpExpandedOrderId = orderItem.getId();
                adapter.updateItem(orderItem);
            } else { // if another is already expanded
                // tmpPosition is checked against the list size because items may have been removed
                // since it was recorded.
                if ((adapter.getItems().size() > tmpPosition) && tmpPosition > -1) {
                    OrderItem preItem = adapter.getItem(tmpPosition);
                    preItem.setExpanded(false);
                    adapter.updateItem(preItem);
                }
                expanded = true;
                orderItem.setExpanded(true);
                tmpExpandedOrderId = orderItem.getId();
                adapter.updateItem(orderItem);
            }
        }
        // Records the open card so that the next tap on another card can collapse it; a collapse
        // clears only the position.
        if (!expanded) {
            tmpPosition = -1;
        } else {
            tmpPosition = position;
            tmpExpandedOrderId = orderItem.getId();
        }
    }

    /**
     * For in-progress statuses the left button opens the reason list, and for all other statuses
     * it navigates, matching the labels bind gives it. Without a listener the tap does nothing.
     */
    private void onNavigateClick(OrderItemsAdapter adapter, ChildToggleListener onChildToggleView, View view) {
        int position = this.getAdapterPosition();
        if (position < 0) return;
        OrderItem orderItem = adapter.getItem(position);
        if (onChildToggleView != null) {
            if (OrderStatus.getInProgressStatuses().contains(orderItem.getStatus())) {
                onChildToggleView.openReasonList(orderItem, adapter);
            } else {
                onChildToggleView.navigateToLocation(orderItem);
            }
        }
    }

    /**
     * The right button's action is left entirely to the listener, which also receives the adapter.
     */
    private void onStatusClick(OrderItemsAdapter adapter, ChildToggleListener onChildToggleView, View view) {
        int position = this.getAdapterPosition();
        if (position < 0) return;
        OrderItem orderItem = adapter.getItem(position);
        if (onChildToggleView != null) {
            onChildToggleView.onItemAction(orderItem, adapter);
        }
    }

    public static OrderItemsViewHolder create(ViewGroup parent, OrderItemsAdapter adapter, ChildToggleListener onChildToggleView, ViewGroup rootLayout) {
        return new OrderItemsViewHolder(inflate2(parent, R.layout.order_group_child), adapter, onChildToggleView, rootLayout);
    }

    /**
     * A null type shows N/A and keeps whatever colour the view last had.
     */
    private void bindAddressType(AddressType addressType) {
        if (addressType != null) {
            tvAddressType.setText(addressType.getStringRes());
            if (addressType.equals(AddressType.BUSINESS)) {
                tvAddressType.setTextColor(bussinesAddressTypeColor);
            } else {
                tvAddressType.setTextColor(residentialAddressTypeColor);
            }
        } else {
            tvAddressType.setText("N/A");
        }
    }

    /**
     * getPackage must be non-null. A null expanded flag leaves card visibility as it is. A false
     * flag on an order other than the recorded one collapses the card and sets the flag back to
     * null, so later binds skip this block. Any other non-null flag opens the card and records its
     * position and id.
     */
    public void bind(OrderItem orderItem) {
        final CourierType courierType = orderItem.getPackage().getCourierType();
        if (orderItem.isExpanded() != null) {
            if (!orderItem.isExpanded() && orderItem.getId() != tmpExpandedOrderId.longValue()) {
                Log.v("OrderV", "" + orderItem.getStatus().toString());
                TransitionManager.beginDelayedTransition(rootLayout, new com.transitionseverywhere.extra.Scale());
                ViewUtils.setGone(tvBring, true);
                ViewUtils.setGone(llButtons, true);
                ViewUtils.setGone(layoutNumber, true);
                ViewUtils.setGone(layoutNumber2, false);
                orderItem.expanded = null;
            } else {
                orderItem.setExpanded(true);
                tmpPosition = getAdapterPosition();
                tmpExpandedOrderId = orderItem.getId();
                TransitionManager.beginDelayedTransition(rootLayout, new com.transitionseverywhere.extra.Scale());
                ViewUtils.setGone(layoutNumber, false);
                ViewUtils.setGone(layoutNumber2, true);
                // A picked-up order on any courier type except BULLET shows the bring text in
                // place of the buttons.
                if (OrderStatus.PICKED_UP.equals(orderItem.getStatus()) && !CourierType.BULLET.equals(courierType)) {
                    ViewUtils.setGone(tvBring, false);
                    ViewUtils.setGone(llButtons, true);
                } else {
                    ViewUtils.setGone(llButtons, false);
                    ViewUtils.setGone(tvBring, true);
                }
            }
        }

        // Button visibility and the right background are reset first because a holder is reused
        // for different orders and each branch below changes only some of them.
        ViewUtils.setGone(llBtnNavigate, false);
        ViewUtils.setGone(rightActionBtn, false);
        llRightBtnNavigate.setBackgroundResource(R.color.main_bg);
        // Orders not yet accepted show only Accept. In-progress orders show Fail on the left; with
        // the arrived step enabled, the right button reads Arrived until an arrived status is
        // reached and Complete after that. All other statuses get Navigate and Start.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.NEW_ORDER).contains(orderItem.getStatus())) {
            rightActionBtn.setText(R.string.accept);
            ViewUtils.setGone(llBtnNavigate, true);
        } else if (OrderStatus.getInProgressStatuses().contains(orderItem.getStatus())) {
            if (settings.getArrivedStatusEnabled()) {
                if (OrderStatus.getInProgressStatusesForSettigs().contains(orderItem.getStatus())) {
                    leftActionBtn.setText(R.string.fail_button);
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700);
                    llRightBtnNavigate.setBackgroundResource(R.color.main_bg);
                    rightActionBtn.setText(R.string.arrived);
                } else if (orderItem.getStatus() == OrderStatus.ARRIVED || orderItem.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    leftActionBtn.setText(R.string.fail_button);
                    llBtnNavigate.setBackgroundResource(R.color.material_red_700);
                    llRightBtnNavigate.setBackgroundResource(R.color.price_color);
                    rightActionBtn.setText(R.string.complete);
                }
            } else {
                leftActionBtn.setText(R.string.fail_button);
                llBtnNavigate.setBackgroundResource(R.color.material_red_700);
                rightActionBtn.setText(R.string.complete);
            }

        } else {
            llBtnNavigate.setBackgroundResource(R.color.btn_navigation);
            leftActionBtn.setText(R.string.navigate);
            rightActionBtn.setText(R.string.start);
        }
        tvOrderNumber.setText(orderItem.getOrderNumber());
        tvOrderNumber2.setText(orderItem.getOrderNumber());
        // Pickup orders, pickup statuses and return statuses use getLocation(true). Only the
        // remaining delivery statuses use getLocation(false).
        if (OrderType.PICKUP.equals(orderItem.getOrderType())) {
            Location location = orderItem.getLocation(true);
            tvAddressName.setText(location.getAddress());
            bindAddressType(location.getAddressType());
        } else if (OrderStatus.isPickup(orderItem.getStatus())) {
            Location location = orderItem.getLocation(true);
            tvAddressName.setText(location.getAddress());
            bindAddressType(location.getAddressType());
        } else {
            if (orderItem.getStatus().equals(OrderStatus.TO_BE_RETURNED) || orderItem.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
                Location location = orderItem.getLocation(true);
                tvAddressName.setText(location.getAddress());
                bindAddressType(location.getAddressType());
            } else {
                Location location = orderItem.getLocation(false);
                tvAddressName.setText(location.getAddress());
                bindAddressType(location.getAddressType());
            }

        }

        // Completed or promise date
        if (orderItem.getStatus() == OrderStatus.COMPLETED) {
            ViewUtils.setGone(rl_promise_date, false);
            tvDeadlineTitle.setText(R.string.title_Delivered);
            // A completed order with no completion date keeps the text tvDeadline had from its
            // previous bind.
            if (orderItem.getCompleted() != null) {
                tvDeadline.setText(DateUtils.formatDate(orderItem.getCompleted()));
            }
        } else if (settings.getDeadlineTimeShow() && orderItem.getDeadlineTime() != null) {
            ViewUtils.setGone(rl_promise_date, false);
            tvDeadlineTitle.setText(R.string.deadline_in);
            tvDeadline.setText(DateUtils.formatTimeLeft(orderItem.getDeadlineTime()));

            // The colour depends on the whole span from creation to deadline, not on the time
            // left. Example: 20 or 24.5 hours selects the first colour, 30 hours the second, and
            // 45 hours or more the third.
            double durationHours = DateUtils.hoursBetween(orderItem.getCreatedDate(), orderItem.getDeadlineTime());
            if (durationHours < 25) {
                tvDeadline.setTextColor(Color.parseColor("#EF5350"));
            } else if (durationHours > 24 && durationHours < 45) {
                tvDeadline.setTextColor(Color.parseColor("#e98c00"));
            } else {
                tvDeadline.setTextColor(Color.parseColor("#4ea800"));
            }
        } else {
            ViewUtils.setGone(rl_promise_date, true);
        }
        tvOrderStatus.setText(OrderStatus.getName(tvOrderStatus.getContext(), orderItem.getStatus()));
        // The badge shows the position counted from 1. It gets the urgent colour when the deadline
        // is earlier than the moment captured in the constructor, the active colour when the
        // deadline falls on that same calendar day, and the default colour otherwise or when there
        // is no deadline.
        tvIndex.setText(String.valueOf(getAdapterPosition() + 1));
        if (orderItem.getDeadlineTime() != null && orderItem.getDeadlineTime().before(today)) {
            tvIndex.setSolidColor(indexUrgentColor);
        } else {
            if (orderItem.getDeadlineTime() != null && org.apache.commons.lang3.time.DateUtils.isSameDay(orderItem.getDeadlineTime(), today)) {
                tvIndex.setSolidColor(indexActiveColor);
            } else {
                tvIndex.setSolidColor(indexDefaultColor);
            }
        }
        if (OrderStatus.isPickup(orderItem.getStatus())) {
            tvOrderType.setTextColor(residentialAddressTypeColor);
            tvOrderType.setText(R.string.nav_pickup);
        } else {
            // In-transit orders hide both action buttons here, overriding whatever the status
            // branches above set.
            if (orderItem.getStatus() == OrderStatus.IN_TRANSIT) {
                tvOrderType.setTextColor(bussinesAddressTypeColor);
                tvOrderType.setText(R.string.status_in_transit);
                ViewUtils.setGone(llBtnNavigate, true);
                ViewUtils.setGone(rightActionBtn, true);

            } else {
                tvOrderType.setTextColor(bussinesAddressTypeColor);
                tvOrderType.setText(R.string.nav_delivery);
            }
        }
    }

}
