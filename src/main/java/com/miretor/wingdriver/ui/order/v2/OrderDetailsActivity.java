/*
 * Shows one courier order to the driver and moves it through its pickup, delivery and return
 * statuses. The order comes in as a Parcelable extra or is fetched by id through LoadOrderTask;
 * showOrderDetails then hosts the details fragment, wires each button to onClick and calls
 * updateOrderViews, which fills the header and lets refreshActionButtons pick button labels,
 * colours and visibility from the current status. onClick reads the same status, plus the
 * marketplace setting for an arrived step, to choose the next action: accept, a status update, a
 * signature or OTP dialog, or a failure-reason screen. Status changes go through
 * updateOrderStatus, which posts to the server when online or stores an unsynced history item,
 * then saveOrder persists the order and onStatusChanged announces the change and may close the
 * screen. A map shows the device position from fused location updates, and a receiver reacts to
 * unassignment or cancellation pushes while the screen is resumed.
 */
package com.miretor.wingdriver.ui.order.v2;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.ActivityOrdersStatus;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.DutyStatuses;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderUpdateNotification;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.data.RecipientDropDownEnum;
import com.miretor.wingdriver.data.RefreshEvent;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.AbstractLocation;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.AbstractTempPhoneRecord;
import com.miretor.wingdriver.db.model.HistoryItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.db.model.TempPhoneRecord;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.delivery.OrderItemSelectListener;
import com.miretor.wingdriver.ui.delivery.OrderItemToggleListener;
import com.miretor.wingdriver.ui.order.AcceptOrderTask;
import com.miretor.wingdriver.ui.order.AirWaybillTask;
import com.miretor.wingdriver.ui.order.DeliverySignatureFragment;
import com.miretor.wingdriver.ui.order.LoadOrderTask;
import com.miretor.wingdriver.ui.order.PhoneListDialog;
import com.miretor.wingdriver.ui.order.RequestLocationTask;
import com.miretor.wingdriver.ui.order.SenderSignatureFragment;
import com.miretor.wingdriver.ui.order.UpdateOrderStatusTask;
import com.miretor.wingdriver.ui.order.details.OpenOrderDetailsFragment;
import com.miretor.wingdriver.ui.order.otp.OtpDialogFragment;
import com.miretor.wingdriver.utility.ActivityCallbacks;
import com.miretor.wingdriver.utility.AppBarStateChangeListener;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.FragmentFinder;
import com.miretor.wingdriver.utility.IntentUtils;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.WhatsAppMessageBuilder;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;

import io.reactivex.SingleObserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends BaseActivity2
        implements View.OnClickListener, ActivityCallbacks, OnMapReadyCallback, OrderItemToggleListener, OrderItemSelectListener {
    /**
     * Its collapse state drives the call and navigation menu items through the listener added in
     * onCreate: collapsed shows them, expanded hides them.
     */
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.tvClientName)
    TextView tvClientName;
    @BindView(R.id.tvAddressName1)
    TextView tvAddressName1;
    @BindView(R.id.tvAddressName2)
    TextView tvAddressName2;
    @BindView(R.id.btnReject)
    Button btnReject;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.pickUpFailed)
    Button btnPickupFailed;
    @BindView(R.id.deliveryFailed)
    Button btnDeliverFailed;
    @BindView(R.id.btnToBeReturn)
    Button btnToBeReturn;
    @BindView(R.id.btn_request_recipient_location)
    Button btnRequestRecipientLocation;
    @BindView(R.id.fab)
    FloatingActionButton navigationBtn;
    @BindView(R.id.fabCall)
    FloatingActionButton callBtn;
    @BindView(R.id.fabWhatsapp)
    FloatingActionButton fabWhatsapp;
    @BindView(R.id.fabDownloadPdf)
    FloatingActionButton fabDownloadPdf;
    @BindView(R.id.collapse_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iconCompany)
    TextView iconCompany;
    /**
     * Host for the details fragment; showFragment replaces whatever R.id.fragment_container holds.
     */
    @BindView(R.id.fragment_container)
    FrameLayout frameLayout;

    /**
     * Set in onMapReady, before any location update is requested, so locationCallback can draw on
     * it without a null check.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created in onCreate; updates are requested in onMapReady or after a granted permission
     * result and removed in onPause.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Read from preferences in onCreate.
     */
    private Driver driver;
    /**
     * Read in onCreate before the order is shown; refreshActionButtons, onClick and
     * showRecipientSignatureOrOtp dereference it, so it must be non-null before any of them run.
     */
    private MarketplaceSettings settings;
    /**
     * Null until onCreateOptionsMenu runs, which is why the show and hide helpers check it first.
     */
    private Menu menu;
    private Long deliveryAttemptCount = 0L;
    /**
     * Starts at the same 0L value as deliveryAttemptCount; updateOrderViews replaces it with the
     * order's own count before refreshActionButtons reads it.
     */
    private Long pickUpAttemptCount = deliveryAttemptCount;
    /**
     * Kept so each new fix removes the previous marker and only one position marker stays on the
     * map.
     */
    private Marker mCurrLocationMarker;
    /**
     * Set to false in onCreate; completeDelivery unboxes it to choose its second branch.
     */
    private Boolean isLaundry;
    /**
     * Number to dial, shared between chooseCallNumber, callSelectedNumber and callCustomer;
     * callCustomer prefixes it with "+" in place.
     */
    private String number;
    private Uri m_imgUri;
    /**
     * Set to true only in the cash or cash-on-delivery branch of completeDelivery.
     */
    private Boolean isCODPayment = false;
    private int requestCode = 2006;
    /**
     * True only when the last server update reported success; saveHistoryLocally resets it, and
     * onStatusChanged deletes the local copy of a completed order only while it is true.
     */
    private boolean isSuccessUpdate = false;
    /**
     * Makes refreshActionButtons reload a PICKED_UP order from the server at most once; loadOrder
     * sets it before calling refreshActionButtons again, which stops a reload loop.
     */
    private Boolean isRefreshed = false;
    /**
     * The order on screen; replaced by loadOrder and onOrderItemToggled, and assumed non-null by
     * nearly every action once the screen is showing.
     */
    private OrderItem order;
    /**
     * Both values are stored by handleRejectReason when a failure reason comes back from the
     * reasons screen.
     */
    private String rejectedReason = "";
    private Integer ordinalId = 0;
    /**
     * Built in onMapReady and reused by onRequestPermissionsResult, so a permission grant only
     * requests updates after the map has been set up.
     */
    private LocationRequest mLocationRequest;
    /**
     * Listens for the order pushes' "com.miretor.wingdriver.NewOrder" broadcasts (type, order id,
     * code, message). It is registered in onResume and unregistered in onPause.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        // Reads the push type, order code, order id and message from the extras; getExtras is
        // assumed non-null.
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderStatus status = OrderStatus.get(intent.getExtras().getString("push_type"));
            String id = intent.getExtras().getString("orderCode");
            Long orderId = intent.getExtras().getLong("order_id");
            String msg = intent.getStringExtra("push_message");
            // An unassignment push is shown whatever order it names; without a message the text is
            // built from the order code, and the dialog's OK button closes this screen.
            if (status == OrderStatus.DRIVER_UNASSIGNED) {
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.driver_unassigned, id);
                }
                showErrorDialog(msg);
            }

            // A cancellation only counts when it names the order on screen; Long.valueOf boxes the
            // id so equals compares values, and a missing order_id extra reads as 0 and does not
            // match a positive id.
            if (status == OrderStatus.CANCELLED && order != null && Long.valueOf(order.getId()).equals(orderId)) {
                showErrorDialog(getString(R.string.message_customer_cancelled_the_order));
            }
        }
    };

    public OrderDetailsActivity() {
        super();
    }

    /**
     * Puts both the whole order and its id in the intent; onCreate uses the order when present and
     * otherwise loads it by id.
     */
    public static void launch(Context context, OrderItem order) {
        Intent i = new Intent(context, OrderDetailsActivity.class);
        i.putExtra("order", (Parcelable) order);
        i.putExtra("order_id", order.getId());
        context.startActivity(i);
    }

    /**
     * Dialog for situations that end this screen: pressing OK dismisses it and finishes the
     * activity through finishAfterDismiss.
     */
    private void showErrorDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(message);
        builder.positiveText(android.R.string.ok);
        builder.contentColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color));
        builder.onPositive(this::finishAfterDismiss);
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.build().show();
    }

    private void finishAfterDismiss(MaterialDialog materialDialog, DialogAction dialogAction) {
        materialDialog.dismiss();
        finish();
    }

    /**
     * Needs a connection before the AcceptOrderTask runs; on success the order becomes ACCEPTED
     * only in memory and the buttons are redrawn, without going through saveOrder or
     * onStatusChanged.
     */
    private void acceptOrder() {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.show(this, R.string.no_internet_con);
            return;
        }
        new AcceptOrderTask(this, order.getId()) {
            @Override
            protected void onSuccess(Boolean accepted) throws Exception {
                super.onSuccess(accepted);
                // A false result leaves the order and buttons as they were.
                if (accepted) {
                    IntentUtils.notifyOrdersChanged(getContext());
                    order.setStatus(OrderStatus.ACCEPTED);
                    refreshActionButtons();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Each RequestException branch sets handled and IOException does too, so the
                // generic error toast only appears for other exception types.
                boolean handled = false;
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    // A 401 is passed to the base activity's unauthorized handling, using the
                    // task's context cast back to BaseActivity2.
                    if (ex.getStatus() == 401) {
                        handled = true;
                        BaseActivity2 activity = (BaseActivity2) getContext();
                        activity.onUnauthorized(activity);
                    } else if (ex.getStatus() == 100) {
                        handled = true;
                        showErrorDialog(getString(R.string.message_order_already_accepted));
                    } else {
                        handled = true;
                        showErrorDialog(ex.getMessage());
                    }
                } else if (e instanceof IOException) {
                    // Network failures only show a toast; the order stays unaccepted so the driver
                    // can tap again.
                    handled = true;
                    ToastUtils.show(OrderDetailsActivity.this, R.string.no_internet_con);
                }
                if (!handled) {
                    ToastUtils.show(OrderDetailsActivity.this, R.string.error);
                }
            }
        }.execute();
    }

    /**
     * Same look as showErrorDialog, but OK only dismisses the dialog and the screen stays open.
     */
    private void showInfoDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(message);
        builder.positiveText(android.R.string.ok);
        builder.contentColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color));
        builder.onPositive((materialDialog, dialogAction) -> materialDialog.dismiss());
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.build().show();
    }

    /**
     * Called when the app bar collapses, so call and navigation are reachable from the toolbar
     * once the floating buttons scroll away.
     */
    private void showCallNavigationActions() {
        if (menu != null) {
            menu.findItem(R.id.action_call).setVisible(true);
            menu.findItem(R.id.action_navigation).setVisible(true);
        }
    }

    /**
     * Called when the app bar expands and right after the menu is inflated, so these items start
     * hidden.
     */
    private void hideCallNavigationActions() {
        if (menu != null) {
            menu.findItem(R.id.action_call).setVisible(false);
            menu.findItem(R.id.action_navigation).setVisible(false);
        }
    }

    /**
     * Reuses the review layout for a free-text reason with the rating bar hidden; Confirm hands
     * the text to rejectOrder and Cancel only dismisses.
     */
    private void showRejectDialog() {
        View view = getLayoutInflater().inflate(R.layout.review_dialog, null);
        EditText etReview = view.findViewById(R.id.etReview);
        RatingBar rating = view.findViewById(R.id.ratingBar);
        ViewUtils.setGone(rating, true);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.rejection_reason);
        builder.titleGravity(GravityEnum.CENTER);
        builder.customView(view, false);
        builder.positiveText(R.string.confirm);
        builder.negativeText(R.string.cancel);
        builder.contentColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_color));
        // The text is read only when Confirm is pressed, so the EditText is captured by the lambda
        // rather than read here.
        builder.onPositive((materialDialog, dialogAction) -> confirmRejectComment(etReview, materialDialog, dialogAction));
        builder.onNegative((materialDialog, dialogAction) -> materialDialog.dismiss());
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.negativeColor(Color.parseColor("#2e3359"));
        builder.build().show();
    }

    private void confirmRejectComment(EditText view, MaterialDialog materialDialog, DialogAction dialogAction) {
        rejectOrder(view.getText().toString());
    }

    /**
     * Removes the stored copy of the order by id; onStatusChanged calls it only for a completed
     * order confirmed by the server while online.
     */
    private void deleteOrderLocally() {
        AbstractOrderItem.deleteById(order.getId());
    }

    /**
     * Picks the address to drive to: pickup statuses use getLocation(true), the location
     * chooseCallNumber labels as the sender, other statuses getLocation(false).
     */
    private void navigateToLocation() {
        com.miretor.wingdriver.db.model.Location location;
        if (OrderStatus.isPickup(order.getStatus())) {
            location = order.getLocation(true);
        } else {
            location = order.getLocation(false);
        }
        // Return statuses override the choice above and go back to the getLocation(true) address,
        // since the parcel travels back to it.
        if (order.getStatus().equals(OrderStatus.TO_BE_RETURNED)
                || order.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
            location = order.getLocation(true);
        }
        // The navigation intent gets latitude, longitude and the address text of the chosen
        // location.
        IntentUtils.openNavigation(this, location.getLat(), location.getLon(), location.getAddress());
    }

    /**
     * Does nothing for an empty number; otherwise it marks the order as called, stores a
     * TempPhoneRecord and opens the dialer only after the record is saved.
     */
    private void callCustomer() {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Example: "5551234" becomes "+5551234", while "+5551234" is kept as it is.
        if (!number.startsWith("+")) {
            number = "+".concat(number);
        }
        // The order carries the call flag and the number dialled, and the record copies the caller
        // and called names that chooseCallNumber set.
        order.setCall(true);
        order.setCalledPhoneNumber(number);
        TempPhoneRecord record = new TempPhoneRecord();
        record.setCalledName(order.getCalledName());
        record.setCallerName(order.getCallerName());
        record.setOrderId(order.getId());
        record.setNumber(number);
        record.setTime(System.currentTimeMillis());
        // The save runs through RxSchedulers; if it fails the error is only logged and the dialer
        // never opens.
        RxSchedulers.applyObservableSchedulers(record.save(record)).subscribe(new SingleObserver<TempPhoneRecord>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onSuccess(TempPhoneRecord savedRecord) {
                timber.log.Timber.d("tempPhoneRecord id:%s", savedRecord.getId());
                // ACTION_DIAL only fills in the number in the dialer; nothing is called without
                // the user pressing call.
                try {
                    String uri = "tel:" + number;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                    intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    AbstractTempPhoneRecord.delete(record);
                }
            }

            // Logs the order id rather than the record id, since a failed save has no record id.
            @Override
            public void onError(Throwable e) {
                timber.log.Timber.e(e, "error tempPhoneRecord id:%s", order.getId());
            }

        });
    }

    /**
     * Gathers up to three valid numbers of the sender (pickup statuses) or the recipient (other
     * statuses) and labels the call for the TempPhoneRecord.
     */
    private void chooseCallNumber() {
        List<String> numbers = new ArrayList<>();
        // Unlike navigateToLocation, return statuses are not special-cased here: only
        // OrderStatus.isPickup selects the sender.
        if (OrderStatus.isPickup(order.getStatus())) {
            number = "";
            com.miretor.wingdriver.db.model.Location loc = order.getLocation(true);
            if (TextUtils.isEmpty(loc.getValidPhone())) {
                ToastUtils.show(this, R.string.sender_phone_not_valid);
                return;
            }
            number = loc.getValidPhone();
            this.order.setCallerName("Sender(" + loc.getContactName() + ")");
            this.order.setCalledName("Sender: ");

            numbers.add(number);
            // number ends as the last number added; with one number it stays the first, which
            // callCustomer dials directly. Example: primary and third phone set gives a list of
            // two, number holds the third, and the dialog replaces it with the driver's choice.
            if (!TextUtils.isEmpty(loc.getValidSecondPhone())) {
                number = loc.getValidSecondPhone();
                numbers.add(number);
            }
            if (!TextUtils.isEmpty(loc.getValidThirdPhone())) {
                number = loc.getValidThirdPhone();
                numbers.add(number);
            }

        } else {
            // A missing primary phone stops the flow with a toast, even when a second or third
            // phone is present.
            number = "";
            com.miretor.wingdriver.db.model.Location loc = order.getLocation(false);
            if (TextUtils.isEmpty(loc.getValidPhone())) {
                ToastUtils.show(this, R.string.recipient_phone_not_valid);
                return;
            }
            number = loc.getValidPhone();
            this.order.setCallerName("Recipient (" + loc.getContactName() + ")");
            this.order.setCalledName("Recipient: ");
            numbers.add(number);
            if (!TextUtils.isEmpty(loc.getValidSecondPhone())) {
                number = loc.getValidSecondPhone();
                numbers.add(number);
            }
            if (!TextUtils.isEmpty(loc.getValidThirdPhone())) {
                number = loc.getValidThirdPhone();
                numbers.add(number);
            }
        }
        // The dialog is built every time but shown only when there is a choice to make; a single
        // number skips it.
        Dialog dialog = new PhoneListDialog(this, numbers, this::callSelectedNumber);
        if (numbers.size() > 1) {
            dialog.show();
        } else {
            callCustomer();
        }
    }

    /**
     * Callback from PhoneListDialog: stores the chosen number so callCustomer works from the
     * shared field.
     */
    private void callSelectedNumber(String selectedNumber) {
        this.number = selectedNumber;
        callCustomer();
    }

    /**
     * Adapter for the WhatsApp number dialog, whose callback gives the number after the message;
     * it swaps the arguments for startPhoneAction.
     */
    private void callPhoneWithMessage(String message, String number) {
        startPhoneAction(number, message);
    }

    /**
     * Prefixes "+" like callCustomer, then opens WhatsApp only for a number FragmentFinder
     * accepts; a null message opens the chat with no prefilled text.
     */
    private void startPhoneAction(String number, String message) {
        if (!number.startsWith("+")) {
            number = "+".concat(number);
        }
        // Invalid numbers get a toast and no intent is sent.
        if (FragmentFinder.isValidPhone(number)) {
            if (message != null) {
                IntentUtils.openWhatsAppWithMessage(OrderDetailsActivity.this, number, message);
            } else {
                IntentUtils.openWhatsApp(OrderDetailsActivity.this, number);
            }
        } else {
            ToastUtils.show(OrderDetailsActivity.this, R.string.phone_number_failed_message);
        }
    }

    /**
     * Fills the header from the status-dependent location and then redraws the action buttons, so
     * it must run after order is set.
     */
    private void updateOrderViews() {
        // Call, WhatsApp and PDF buttons are passed true for the four statuses before the driver
        // accepts (UNASSIGNED, ASSIGNED_TO_COURIER, NEW_ORDER, READY_FOR_PICKUP).
        ViewUtils.setGone(callBtn, Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.NEW_ORDER, OrderStatus.READY_FOR_PICKUP).contains(order.getStatus()));
        ViewUtils.setGone(fabWhatsapp, Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.NEW_ORDER, OrderStatus.READY_FOR_PICKUP).contains(order.getStatus()));
        ViewUtils.setGone(fabDownloadPdf, Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.NEW_ORDER, OrderStatus.READY_FOR_PICKUP).contains(order.getStatus()));
        // Must be refreshed before refreshActionButtons, whose ACCEPTED branch decides on the
        // reject button from this count.
        pickUpAttemptCount = order.getPickUpAttemptCount();
        com.miretor.wingdriver.db.model.Location location;
        if (OrderStatus.isPickup(order.getStatus())) {
            location = order.getLocation(true);
        } else {
            location = order.getLocation(false);
        }
        // Same location rule as navigateToLocation: pickup statuses and return statuses show the
        // getLocation(true) address.
        if (order.getStatus().equals(OrderStatus.TO_BE_RETURNED)
                || order.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
            location = order.getLocation(true);
        }
        // The address goes through AppUtils.toHtml before Html.fromHtml, while details are parsed
        // as HTML directly; a null value clears the old text.
        if (location.getAddress() != null) {
            tvAddressName1.setText(Html.fromHtml(AppUtils.toHtml(location.getAddress())));
        } else {
            tvAddressName1.setText("");
        }
        if (location.getDetails() != null) {
            tvAddressName2.setText(Html.fromHtml(location.getDetails()));
        } else {
            tvAddressName2.setText("");
        }
        // Badge letter is the upper-cased first letter of the contact name, for example "amal"
        // gives "A", and falls back to "O" when there is no name.
        String logoItem = "O";
        if (!TextUtils.isEmpty(location.getContactName())) {
            tvClientName.setText(location.getContactName());
            logoItem = location.getContactName().substring(0, 1).toUpperCase();
        } else {
            tvClientName.setText("");
        }
        iconCompany.setText(logoItem);
        // Buttons are redrawn last so they match the status that was just shown.
        refreshActionButtons();
    }

    /**
     * Sets the bottom buttons for the current status; onClick must stay in step with it because
     * the reject handler compares the button text. Some branches also close the screen or start a
     * server reload.
     */
    private void refreshActionButtons() {
        // Reset at the start of each pass so a click lock set in onClick is lifted whenever the
        // buttons are redrawn.
        btnAccept.setClickable(true);
        ViewUtils.setGone(btnToBeReturn, true);
        // These three delivery statuses are set to GONE again after the branch chain below, so
        // this first pass only matters for the others.
        ViewUtils.setGone(btnRequestRecipientLocation, Arrays.asList(OrderStatus.DISPATCHED, OrderStatus.OUT_FOR_DELIVERY, OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS).contains(order.getStatus()));
        btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.shop_text));
        // Before acceptance only the accept button is shown, labelled "accept"; onClick sends the
        // same four statuses to acceptOrder.
        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.NEW_ORDER, OrderStatus.READY_FOR_PICKUP).contains(order.getStatus())) {
            btnReject.setVisibility(View.GONE);
            btnPickupFailed.setVisibility(View.GONE);
            btnDeliverFailed.setVisibility(View.GONE);
            btnAccept.setText(R.string.accept);
        } else if (order.getStatus() == OrderStatus.ACCEPTED) {
            btnPickupFailed.setVisibility(View.GONE);
            btnDeliverFailed.setVisibility(View.GONE);
            // Rejecting is offered only before the first pickup attempt; once pickUpAttemptCount
            // is above 0 the reject button is passed true and the order can't be rejected here.
            if (pickUpAttemptCount > 0) {
                ViewUtils.setGone(btnReject, true);
            } else {
                ViewUtils.setGone(btnReject, false);
            }
            // The text must be exactly R.string.reject: the btnReject case in onClick compares
            // against it, and this is the only branch that sets it.
            btnReject.setText(getResources().getString(R.string.reject));
            btnAccept.setText(R.string.btn_on_pick_up);
        } else if (Arrays.asList(OrderStatus.ON_PICK_UP,
                OrderStatus.BAD_SENDER_ADDRESS,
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
                OrderStatus.NO_CAPACITY,
                OrderStatus.ARRIVED).contains(order.getStatus())) {
            // Pickup-in-progress and pickup-problem statuses: pickup failed shows in red and the
            // accept label depends on whether the marketplace uses an arrived step.
            btnReject.setText(getResources().getString(R.string.cancel));
            ViewUtils.setGone(btnReject, true);
            btnPickupFailed.setVisibility(View.VISIBLE);
            btnPickupFailed.setText(R.string.btn_picked_up_failed);
            btnPickupFailed.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.cpb_red));
            btnDeliverFailed.setVisibility(View.GONE);

            // With the arrived step enabled, ARRIVED shows complete and the other statuses show
            // arrived; without it every status here shows complete.
            if (settings.getArrivedStatusEnabled()) {
                if (order.getStatus() == OrderStatus.ARRIVED) {
                    btnAccept.setText(R.string.complete);
                    btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.price_color));
                } else {
                    btnAccept.setText(R.string.arrived);
                    btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_bg));
                }
            } else {
                btnAccept.setText(R.string.complete);
                btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.price_color));
            }

        } else if (order.getStatus() == OrderStatus.PICKUP_FAILED) {
            // A failed pickup leaves nothing to do here, so the buttons are cleared and the screen
            // closes.
            ViewUtils.setGone(btnReject, true);
            btnPickupFailed.setVisibility(View.GONE);
            btnDeliverFailed.setVisibility(View.GONE);
            ViewUtils.setGone(btnAccept, true);
            finish();

        } else if (order.getStatus() == OrderStatus.PICKED_UP) {
            // After pickup, a bullet courier goes straight to delivery; other couriers wait for
            // the parcel to reach a sorting facility.
            ViewUtils.setGone(btnReject, true);
            btnPickupFailed.setVisibility(View.GONE);
            btnDeliverFailed.setVisibility(View.GONE);
            btnReject.setText(getResources().getString(R.string.cancel));

            // For non-bullet couriers the status on the device may be out of date, so the first
            // pass reloads the order once when online.
            if (!CourierType.BULLET.equals(order.getPackage().getCourierType())) {

                // loadOrder with refresh true sets isRefreshed and calls this method again; if the
                // status is still PICKED_UP, that second pass takes the else branch and disables
                // the button.
                if (AppUtils.isNetworkAvailable() && !isRefreshed) {
                    loadOrder(order.getId(), true);
                } else {
                    btnAccept.setText(R.string.btn_item_sorting_facility_bring);
                    btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.material_blue_grey_700));
                    btnAccept.setEnabled(false);
                    ViewUtils.setGone(btnReject, true);
                }
            } else {
                btnAccept.setText(R.string.btn_on_delivery);
                btnAccept.setEnabled(true);
                ViewUtils.setGone(btnReject, true);
            }
        } else if (Arrays.asList(OrderStatus.DISPATCHED, OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.IN_TRANSIT, OrderStatus.PREPARED_FOR_TRANSIT).contains(order.getStatus())) {
            // Hub statuses: accept shows Start and onClick turns it into OUT_FOR_DELIVERY;
            // IN_TRANSIT is overridden after the chain and hides everything.
            btnAccept.setEnabled(true);
            ViewUtils.setGone(btnReject, true);
            ViewUtils.setGone(btnRequestRecipientLocation, false);
            btnPickupFailed.setVisibility(View.GONE);
            btnDeliverFailed.setVisibility(View.GONE);
            btnReject.setText(getResources().getString(R.string.cancel_upper));
            btnAccept.setText(R.string.start);

        } else if (Arrays.asList(
                OrderStatus.OUT_FOR_DELIVERY,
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
                OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS,
                OrderStatus.DELIVERY_REJECTED,
                OrderStatus.OTHER_REASON,
                OrderStatus.OFFICE_CLOSED).contains(order.getStatus())) {
            // Delivery statuses share one layout: accept shows complete or arrived, and delivery
            // failed shows in red with to-be-returned and pickup failed passed true.
            btnAccept.setEnabled(true);
            ViewUtils.setGone(btnReject, true);
            ViewUtils.setGone(btnAccept, false);
            ViewUtils.setGone(btnRequestRecipientLocation, false);
            // ARRIVED_TO_DELIVERY_ADDRESS shows complete when the arrived step is on; the other
            // statuses here show arrived, and onClick moves OUT_FOR_DELIVERY to
            // ARRIVED_TO_DELIVERY_ADDRESS.
            if (settings.getArrivedStatusEnabled()) {
                if (order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                    btnAccept.setText(R.string.complete);
                    btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.price_color));
                } else {
                    btnAccept.setText(R.string.arrived);
                    btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.main_bg));
                }
            } else {
                btnAccept.setText(R.string.complete);
                btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.price_color));
            }

            btnDeliverFailed.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.cpb_red));
            ViewUtils.setGone(btnToBeReturn, true);
            ViewUtils.setGone(btnPickupFailed, true);

            ViewUtils.setGone(btnDeliverFailed, false);
            btnDeliverFailed.setText(R.string.btn_item_delivery_failed);
        } else if (order.getStatus() == OrderStatus.DELIVER_FAILED) {
            // After a failed delivery the driver can still complete or record another failure, so
            // both buttons stay available.
            btnReject.setText(getResources().getString(R.string.cancel));
            ViewUtils.setGone(btnReject, true);
            btnPickupFailed.setVisibility(View.GONE);
            btnDeliverFailed.setVisibility(View.VISIBLE);
            btnDeliverFailed.setText(R.string.btn_item_delivery_failed);
            btnAccept.setText(R.string.complete);
            btnAccept.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.price_color));
            btnDeliverFailed.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.cpb_red));
        } else if (order.getStatus() == OrderStatus.TO_BE_RETURNED) {
            // Both return statuses show the returned-to-origin label; onClick opens the recipient
            // signature for TO_BE_RETURNED and the pickup signature for OUT_FOR_RETURN.
            ViewUtils.setGone(btnPickupFailed, true);
            ViewUtils.setGone(btnDeliverFailed, true);
            btnReject.setText(getResources().getString(R.string.cancel_upper));
            ViewUtils.setGone(btnReject, true);
            btnAccept.setText(R.string.status_returned_to_origin);
        } else if (order.getStatus() == OrderStatus.OUT_FOR_RETURN) {
            ViewUtils.setGone(btnPickupFailed, true);
            ViewUtils.setGone(btnDeliverFailed, true);
            btnReject.setText(getResources().getString(R.string.cancel_upper));
            ViewUtils.setGone(btnReject, true);
            btnAccept.setText(R.string.status_returned_to_origin);
        } else if (order.getStatus() == OrderStatus.COMPLETED) {
            // A completed order offers no actions at all.
            ViewUtils.setGone(btnPickupFailed, true);
            ViewUtils.setGone(btnDeliverFailed, true);
            ViewUtils.setGone(btnReject, true);
            ViewUtils.setGone(btnAccept, true);
            ViewUtils.setGone(btnRequestRecipientLocation, true);
        } else if (order.getStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            // Returned orders are finished with, so the screen closes.
            ViewUtils.setGone(btnPickupFailed, true);
            ViewUtils.setGone(btnDeliverFailed, true);
            ViewUtils.setGone(btnAccept, true);
            finish();
        } else {
            // Any status not listed above only loses the accept button; the other buttons keep
            // their previous state.
            ViewUtils.setGone(btnAccept, true);
        }
        // Runs after the chain, so these three statuses always end with the request-location
        // button hidden, whatever a branch set before.
        if (Arrays.asList(OrderStatus.DISPATCHED, OrderStatus.OUT_FOR_DELIVERY, OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS).contains(order.getStatus())) {
            btnRequestRecipientLocation.setVisibility(View.GONE);
        }
        // IN_TRANSIT also falls in the hub branch above; this override hides every action for it.
        if (order.getStatus() == OrderStatus.IN_TRANSIT) {
            ViewUtils.setGone(btnPickupFailed, true);
            ViewUtils.setGone(btnDeliverFailed, true);
            ViewUtils.setGone(btnReject, true);
            ViewUtils.setGone(btnAccept, true);
            ViewUtils.setGone(btnRequestRecipientLocation, true);
        }
    }

    /**
     * Entry to the signature or OTP step of a delivery; completeOption is stored on the order so
     * the later status update carries it.
     */
    private void completeDelivery(final DeliveredEnum completeOption) {
        // Read as: cash paid by the recipient, or else cash or credit balance with a positive COD
        // amount while COD is unpaid. Example: CREDIT_BALANCE, COD 50, COD unpaid takes the first
        // branch; a fully paid order takes the last one.
        if ((this.order.getPaymentType() == PaymentType.CASH && PaymentDoneByType.RECIPIENT.equals(this.order.getPayer())) ||
                ((this.order.getPaymentType() == PaymentType.CASH ||
                        this.order.getPaymentType() == PaymentType.CREDIT_BALANCE) && this.order.getCodAmount().compareTo(BigDecimal.ZERO) > 0) && !this.order.isChargeItemPaid(ChargeType.COD)) {
            order.setActualDeliveryOption(completeOption);
            isCODPayment = true;
            List<ReceiveChargeItem> chargeItemList = new ArrayList<>();
            if (!order.isChargeItemPaid(ChargeType.SERVICE)) {
                chargeItemList = new ArrayList<>();
                ReceiveChargeItem chargeItem = new ReceiveChargeItem();
                chargeItem.setOrderId(order.getId());
                chargeItem.setChargeType(ChargeType.SERVICE);
                chargeItem.setPaid(true);
                chargeItem.setPayer(PaymentDoneByType.RECIPIENT);
                chargeItemList.add(chargeItem);
            }
            if (!order.isChargeItemPaid(ChargeType.COD)) {
                ReceiveChargeItem chargeItem = new ReceiveChargeItem();
                chargeItem.setOrderId(order.getId());
                chargeItem.setChargeType(ChargeType.COD);
                chargeItem.setPaid(true);
                chargeItem.setPayer(PaymentDoneByType.RECIPIENT);
                chargeItemList.add(chargeItem);
            }
            // Whichever branch runs, the order gets the delivery option, accept becomes clickable
            // again and the recipient signature or OTP step opens; only the first branch also sets
            // isCODPayment.
            order.setActualDeliveryOption(completeOption);
            btnAccept.setClickable(true);
            showRecipientSignatureOrOtp();
        } else if (isLaundry) {
            List<ReceiveChargeItem> chargeItemList = new ArrayList<>();
            if (!order.isChargeItemPaid(ChargeType.SERVICE)) {
                chargeItemList = new ArrayList<>();
                ReceiveChargeItem chargeItem = new ReceiveChargeItem();
                chargeItem.setOrderId(order.getId());
                chargeItem.setChargeType(ChargeType.SERVICE);
                chargeItem.setPaid(true);
                chargeItem.setPayer(PaymentDoneByType.RECIPIENT);
                chargeItemList.add(chargeItem);
            }
            if (!order.isChargeItemPaid(ChargeType.COD)) {
                ReceiveChargeItem chargeItem = new ReceiveChargeItem();
                chargeItem.setOrderId(order.getId());
                chargeItem.setChargeType(ChargeType.COD);
                chargeItem.setPaid(true);
                chargeItem.setPayer(PaymentDoneByType.RECIPIENT);
                chargeItemList.add(chargeItem);
            }
            order.setActualDeliveryOption(completeOption);
            btnAccept.setClickable(true);
            showRecipientSignatureOrOtp();
        } else {
            order.setActualDeliveryOption(completeOption);
            btnAccept.setClickable(true);
            showRecipientSignatureOrOtp();
        }
    }

    /**
     * Asks the server for the air waybill link and opens it in a viewer; a null link does nothing.
     */
    private void downloadInvoicePdf() {
        new AirWaybillTask(userService, this, order.getId()) {

            @Override
            protected void onSuccess(String url) throws Exception {
                super.onSuccess(url);
                if (url != null) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(open);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof IOException) {
                    ToastUtils.show(OrderDetailsActivity.this, R.string.no_internet_con);
                }
            }
        }.start();
    }

    /**
     * Rejection needs a connection and a non-empty reason; an empty reason shows a toast and
     * reopens the reason dialog.
     */
    private void rejectOrder(String comment) {
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.show(this, R.string.no_internet_con);
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.show(this, R.string.enter_comment);
            showRejectDialog();
        } else {
            // The REJECTED history item is sent directly by submitRejection and, unlike
            // updateOrderStatus, is never stored for later when offline.
            HistoryItem historyItem = new HistoryItem();
            historyItem.setOrderId(order.getId());
            historyItem.setDate(new Date());
            historyItem.setStatus(OrderStatus.REJECTED);
            historyItem.setSynced(false);
            historyItem.setDriverCancellationNote(comment);
            submitRejection(historyItem);
        }
    }

    /**
     * The OTP fragment receives the whole order as a Parcelable argument.
     */
    private void showOtpDialog() {
        Bundle b = new Bundle();
        b.putParcelable("order", order);
        OtpDialogFragment fragment = new OtpDialogFragment();
        fragment.setArguments(b);
        fragment.show(getSupportFragmentManager(), "otp_verification_dialog");
    }

    /**
     * The marketplace setting for SMS verification decides whether the recipient confirms by OTP
     * or by signature.
     */
    private void showRecipientSignatureOrOtp() {
        // setAllChecked opens the same signature dialog under the same tag when it is called with
        // true.
        if (settings.getSmsVerificationEnabled()) {
            showOtpDialog();
        } else {
            Bundle b = new Bundle();
            b.putParcelable("order", order);
            DeliverySignatureFragment fragment = new DeliverySignatureFragment();
            fragment.setArguments(b);
            fragment.show(getSupportFragmentManager(), "recipient_signature_dialog");
        }
    }

    /**
     * Fetches the order by id and replaces the field; refresh true only redraws the buttons, while
     * false rebuilds the whole screen through showOrderDetails.
     */
    private void loadOrder(Long orderId, Boolean refresh) {
        new LoadOrderTask(OrderDetailsActivity.this, userService, orderId) {
            @Override
            protected void onSuccess(OrderItem orderItem) throws Exception {
                super.onSuccess(order);
                // A null result leaves order null and nothing else happens, so the screen stays as
                // it was.
                order = orderItem;
                if (order != null) {
                    // finish only schedules the close; the code below still runs for a failed
                    // order.
                    if (order.getStatus() == OrderStatus.PICKUP_FAILED || order.getStatus() == OrderStatus.DELIVER_FAILED) {
                        finish();
                    }
                    // Marking isRefreshed before refreshActionButtons keeps its PICKED_UP branch
                    // from starting another reload.
                    if (refresh) {
                        isRefreshed = true;
                        refreshActionButtons();
                    } else {
                        showOrderDetails();
                    }
                }
            }
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Network errors only show a toast; other errors are left to the task's default
                // handling.
                if (e instanceof IOException) {
                    ToastUtils.show(OrderDetailsActivity.this, R.string.no_internet_con);
                } else {
                    super.onException(e);
                }
            }
        }.start();
    }

    /**
     * Opens the sender signature for the pickup and return flows, with the order as argument.
     */
    private void showPickupSignatureDialog() {
        Bundle b = new Bundle();
        b.putParcelable("order", order);
        SenderSignatureFragment fragment = new SenderSignatureFragment();
        fragment.setArguments(b);
        fragment.show(getSupportFragmentManager(), "signature_dialog");
    }

    /**
     * Persists the order and then lets onStatusChanged announce its saved status; if saving fails
     * the error is only logged and the screen is not refreshed.
     */
    private void saveOrder() {
        RxSchedulers.applyObservableSchedulers(AbstractOrderItem.save(order)).subscribe(new SingleObserver<OrderItem>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onSuccess(OrderItem saved) {
                timber.log.Timber.d("orderSaved id:%s", saved.getId());
                // Uses the status of the saved order, which both updateOrderStatus and
                // saveHistoryLocally set before calling saveOrder.
                onStatusChanged(saved.getStatus());
            }

            @Override
            public void onError(Throwable e) {
                timber.log.Timber.e(e, "error orderSaved id:%s", order.getId());
            }
        });
    }

    private void requestRecipientLocation() {
        new RequestLocationTask(this, userService, order.getId(), false) {

            @Override
            protected void onSuccess(Boolean success) throws Exception {
                super.onSuccess(success);
                if (Boolean.TRUE.equals(success)) {
                    ToastUtils.showMessage(OrderDetailsActivity.this, getString(R.string.success_requestted));
                } else {
                    ToastUtils.showMessage(OrderDetailsActivity.this, "Error");
                }
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
                ToastUtils.showMessage(OrderDetailsActivity.this, "Error");
            }
        }.start();
    }

    /**
     * Offline path: the history item is stored unsynced with the current time, and the order's
     * status and history change in memory. Only the following saveOrder calls onStatusChanged
     * when it succeeds, so it runs once here.
     */
    private void saveHistoryLocally(HistoryItem historyItem) {
        isSuccessUpdate = false;
        historyItem.setSynced(false);
        historyItem.setDate(new Date());
        // Status and history change in memory before the save, so the saveOrder call below stores
        // them as well.
        order.setStatus(historyItem.getStatus());
        order.getHistoryItems().add(historyItem);
        RxSchedulers.applyObservableSchedulers(historyItem.save(historyItem)).subscribe(new SingleObserver<HistoryItem>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onSuccess(HistoryItem saved) {
                timber.log.Timber.d("orderHistorySaved id:%s", saved.getId());
            }

            @Override
            public void onError(Throwable e) {
                timber.log.Timber.e(e, "error orderHistorySaved id:%s", order.getId());
            }
        });
        saveOrder();
    }

    /**
     * Stores the reason, then sends the status that matches the ordinal returned by the reasons
     * screen.
     */
    private void handleRejectReason(Integer ordinalId, String rejectReason) {
        rejectedReason = rejectReason;
        this.ordinalId = ordinalId;
        // An ordinal that maps to one of the four pre-acceptance statuses counts as no reason
        // chosen: the reasons screen reopens for pickup when the delivery-failed button is not
        // visible.
        if (OrderStatus.UNASSIGNED.equals(OrderStatus.getStatusByOrdinal(ordinalId)) ||
                OrderStatus.ASSIGNED_TO_COURIER.equals(OrderStatus.getStatusByOrdinal(ordinalId)) ||
                OrderStatus.NEW_ORDER.equals(OrderStatus.getStatusByOrdinal(ordinalId)) ||
                OrderStatus.READY_FOR_PICKUP.equals(OrderStatus.getStatusByOrdinal(ordinalId))) {
            ToastUtils.showMessage(OrderDetailsActivity.this, getString(R.string.pls_select_reason));
            IntentUtils.openFailureReasons(this, order, btnDeliverFailed.getVisibility() != View.VISIBLE);
            return;
        }
        // Example: an ordinal mapping to DELIVERY_REJECTED with the typed reason is sent as that
        // status with the reason as the cancellation note.
        updateOrderStatus(OrderStatus.getStatusByOrdinal(ordinalId), rejectReason);
    }

    /**
     * Records a status change for the current order; the server is used only with a connection and
     * offline mode off, otherwise the change is stored locally. Both paths end in saveOrder and
     * onStatusChanged.
     */
    private void updateOrderStatus(OrderStatus status, String details) {
        // Does nothing when the order is missing or its id is not positive.
        if (order != null && order.getId() > 0) {
            HistoryItem historyItem = new HistoryItem();
            historyItem.setOrderId(order.getId());
            historyItem.setStatus(status);
            if (!TextUtils.isEmpty(details)) {
                historyItem.setDriverCancellationNote(details);
            }
            // Carries the delivery option set earlier, such as LEFT_DOOR in onClick, so that
            // option must be set on the order before this call.
            historyItem.setActualDeliveryOption(order.getActualDeliveryOption());
            historyItem.setSynced(false);
            // Offline mode from preferences sends every change to local storage even when a
            // connection exists.
            if (AppUtils.isNetworkAvailable() && !AppPreferences.isOfflineMode()) {
                new UpdateOrderStatusTask(this, historyItem) {

                    @Override
                    protected void onSuccess(Boolean updated) throws Exception {
                        super.onSuccess(updated);
                        // Copied before branching so onStatusChanged knows whether the server
                        // confirmed this change.
                        isSuccessUpdate = updated;
                        // On success the item is marked synced and added to the in-memory history
                        // before saving.
                        if (updated) {
                            historyItem.setSynced(true);
                            order.setStatus(historyItem.getStatus());
                            order.getHistoryItems().add(historyItem);
                            saveOrder();
                        } else {
                            // A false result is treated like being offline: the change is stored
                            // unsynced.
                            saveHistoryLocally(historyItem);
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        boolean handled = false;
                        if (e instanceof RequestException) {
                            RequestException ex = (RequestException) e;
                            // A 401 goes to the base activity's unauthorized handling; status 100
                            // and other request errors open a dialog that closes the screen on OK.
                            if (ex.getStatus() == 401) {
                                handled = true;
                                BaseActivity2 activity = (BaseActivity2) getContext();
                                activity.onUnauthorized(activity);
                            } else if (((RequestException) e).getStatus() == 100) {
                                // The order is not saved or changed on these paths.
                                handled = true;
                                showErrorDialog(getString(R.string.message_order_already_accepted));
                            } else {
                                handled = true;
                                showErrorDialog(((RequestException) e).getMessage());
                            }
                        } else if (e instanceof IOException) {
                            handled = true;
                            // A network failure during the call falls back to the offline path, so
                            // the change is not lost.
                            saveHistoryLocally(historyItem);
                        }
                        if (!handled) {
                            ToastUtils.show(OrderDetailsActivity.this, R.string.error);
                        }
                    }
                }.execute();
            } else {
                // Offline or no connection: the change is stored locally without contacting the
                // server.
                saveHistoryLocally(historyItem);
            }
        }
    }

    /**
     * Sends the rejection and closes the screen only when the server confirms it; failures make
     * the accept button clickable again and show a message.
     */
    private void submitRejection(HistoryItem historyItem) {
        new UpdateOrderStatusTask(this, historyItem) {

            @Override
            protected void onSuccess(Boolean updated) throws Exception {
                super.onSuccess(updated);
                // Boolean.TRUE.equals also treats a null result as failure.
                if (!Boolean.TRUE.equals(updated)) {
                    btnAccept.setClickable(true);
                    ToastUtils.show(OrderDetailsActivity.this, R.string.error);
                    return;
                }
                // Flags the order lists in preferences for a recheck before leaving, since the
                // order is no longer the driver's.
                historyItem.setSynced(true);
                AppPreferences.setActivityOrdersStatus(ActivityOrdersStatus.NEED_CHECK);
                ToastUtils.show(OrderDetailsActivity.this, R.string.success);
                finish();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // Every failure path lifts the click lock so the driver can try again.
                btnAccept.setClickable(true);
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    if (ex.getStatus() == 401) {
                        BaseActivity2 activity = OrderDetailsActivity.this;
                        activity.onUnauthorized(activity);
                    } else {
                        ToastUtils.showMessage(OrderDetailsActivity.this, ((RequestException) e).getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.show(OrderDetailsActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.show(OrderDetailsActivity.this, R.string.error);
                }

            }
        }.execute();
    }

    /**
     * Announces a stored status change: preferences flag, EventBus refresh event, local broadcast
     * with the order, then a button redraw.
     */
    private void onStatusChanged(OrderStatus status) {
        AppPreferences.setActivityOrdersStatus(ActivityOrdersStatus.NEED_CHECK);
        order.setStatus(status);
        // Any EventBus subscriber listening for RefreshEvent is told to refresh.
        EventBus.getDefault().post(new RefreshEvent());
        // Listeners for "order-event-update" receive the updated order in its "order" extra.
        Intent updateIntent = new Intent("order-event-update");
        updateIntent.putExtra("order", (Parcelable) order);

        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
        // Redrawing here may close the screen for PICKUP_FAILED or RETURNED_TO_ORIGIN.
        refreshActionButtons();
        // For close statuses the order lists are notified and a success toast shown; only the
        // three statuses checked next also close the screen.
        if (OrderStatus.getCloseStatuses().contains(status)) {
            //closing
            IntentUtils.notifyOrdersChanged(this);
            ToastUtils.show(this, R.string.success);
            if (Arrays.asList(OrderStatus.COMPLETED, OrderStatus.DELIVERY_REJECTED, OrderStatus.PICKUP_REJECTED).contains(status)) {
                // The local copy is deleted only for a completed order confirmed by the server
                // while online. Example: an offline completion leaves isSuccessUpdate false, so
                // the stored order and its unsynced history item remain.
                if (order.getStatus() == OrderStatus.COMPLETED &&
                        AppUtils.isNetworkAvailable() && isSuccessUpdate) {
                    deleteOrderLocally();
                }
                finish();
            }

        } else if (Arrays.asList(OrderStatus.CANCELLED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.PICKED_UP,
                OrderStatus.DELIVER_FAILED, OrderStatus.PICKUP_FAILED, OrderStatus.RETURNED_TO_ORIGIN, OrderStatus.PICK_UP_ATTEMPT).contains(status)) {
            // These other status changes also refresh the order lists, but the screen stays open.
            IntentUtils.notifyOrdersChanged(this);
        }
    }

    /**
     * Like chooseCallNumber, but the chosen number opens WhatsApp with a message built from the
     * order and the message template.
     */
    private void sendWhatsapp() {
        // The message is built once, before the numbers are checked, so the same text goes to any
        // chosen number.
        String msg = WhatsAppMessageBuilder.INSTANCE.buildMessage(order, getString(R.string.whatsapp_message));
        List<String> numbers = new ArrayList<>();
        String number;
        if (OrderStatus.isPickup(order.getStatus())) {
            AbstractLocation loc = order.getLocation(true);
            if (TextUtils.isEmpty(loc.getValidPhone())) {
                ToastUtils.show(this, R.string.sender_phone_not_valid);
                return;
            }
            number = loc.getValidPhone();
            numbers.add(number);
            if (!TextUtils.isEmpty(loc.getValidSecondPhone())) {
                number = loc.getValidSecondPhone();
                numbers.add(number);
            }
            if (!TextUtils.isEmpty(loc.getValidThirdPhone())) {
                number = loc.getValidThirdPhone();
                numbers.add(number);
            }
        } else {
            AbstractLocation loc = order.getLocation(false);
            if (TextUtils.isEmpty(loc.getValidPhone())) {
                ToastUtils.show(this, R.string.recipient_phone_not_valid);
                return;
            }
            number = loc.getValidPhone();
            numbers.add(number);

            if (!TextUtils.isEmpty(loc.getValidSecondPhone())) {
                number = loc.getValidSecondPhone();
                numbers.add(number);
            }
            if (!TextUtils.isEmpty(loc.getValidThirdPhone())) {
                number = loc.getValidThirdPhone();
                numbers.add(number);
            }
        }
        String finalMsg = msg;
        // The dialog callback goes through callPhoneWithMessage, which swaps the arguments for
        // startPhoneAction.
        Dialog dialog = new PhoneListDialog(this, numbers, selectedNumber -> callPhoneWithMessage(finalMsg, selectedNumber));
        // With one number the local variable still holds it and startPhoneAction is called
        // directly.
        if (numbers.size() > 1) {
            dialog.show();
        } else {
            startPhoneAction(number, msg);
        }
    }

    /**
     * Opens the failure reasons for pickup, which is what the true flag selects; the result comes
     * back to onActivityResult.
     */
    private void openPickupFailedFlow() {
        IntentUtils.openFailureReasons(this, order, true);
    }

    /**
     * Same screen with false, giving delivery failure reasons.
     */
    private void showDeliveryFailedDialog() {
        IntentUtils.openFailureReasons(this, order, false);
    }

    /**
     * Replaces the container and adds the change to the back stack; a null fragment is ignored.
     */
    private void showFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction administrator = getSupportFragmentManager().beginTransaction();
            administrator.replace(R.id.fragment_container, fragment);
            // Because even the first fragment is on the back stack, onBackPressed finishes the
            // activity at one entry instead of popping to an empty container.
            administrator.addToBackStack(null);
            administrator.commit();
        }
    }

    /**
     * Builds the screen for the current order: details fragment, title with the order number,
     * click listeners and fonts, then updateOrderViews.
     */
    private void showOrderDetails() {
        showFragment(OpenOrderDetailsFragment.newInstance(order, settings), "details");
        ViewUtils.setGone(btnReject, true);
        collapsingToolbarLayout.setTitle(getString(R.string.order_id, order.getOrderNumber()));
        collapsingToolbarLayout.setContentScrimColor(Color.WHITE);
        navigationBtn.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        callBtn.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnToBeReturn.setOnClickListener(this);
        btnDeliverFailed.setOnClickListener(this);
        btnPickupFailed.setOnClickListener(this);
        fabWhatsapp.setOnClickListener(this);
        fabDownloadPdf.setOnClickListener(this);
        btnRequestRecipientLocation.setOnClickListener(this);
        // Applies the same font to all five bottom buttons.
        FontUtils.applyFont("fonts/Blogger_Sans-Medium.otf", btnAccept, btnToBeReturn, btnPickupFailed, btnDeliverFailed, btnReject);
        updateOrderViews();
    }

    /**
     * Shows a toast and returns false unless the stored duty status maps to ON_DUTY; onClick
     * checks it before any status-changing action.
     */
    private boolean checkDutyStatus() {
        DutyStatuses status = DutyStatuses.get(AppPreferences.getDutyStatus());
        if (DutyStatuses.ON_DUTY.equals(status)) {
            return true;
        } else {
            Toast.makeText(this, R.string.you_are_currently_off_duty, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Uses request code 1001, the one onRequestPermissionsResult handles.
     */
    private void onLocationPermissionRationaleOk(DialogInterface dialog, int which) {
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1001);
    }

    /**
     * Codes 2001 and 2002 carry a failure reason ordinal, 6 and 7 reload the order fully, and any
     * other code is passed to every attached fragment.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty unless one of the three statuses below supplies a typed reason.
        String rejectReason = "";
        // Results with code 2001 never use a typed reason, only the ordinal.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            handleRejectReason(data.getIntExtra("ordinal_id", 0), rejectReason);
        } else if (requestCode == 2002 && resultCode == RESULT_OK) {
            // A missing ordinal reads as 0, which handleRejectReason then maps through
            // OrderStatus.getStatusByOrdinal.
            Integer ordinalId = data.getIntExtra("ordinal_id", 0);
            // Only these three statuses take the free-text reason from the result; other reasons
            // are sent with an empty note.
            if (OrderStatus.DELIVERY_REJECTED.equals(OrderStatus.getStatusByOrdinal(ordinalId))
                    || OrderStatus.FUTURE_DELIVERY_REQUESTED.equals(OrderStatus.getStatusByOrdinal(ordinalId))
                    || OrderStatus.OTHER_REASON.equals(OrderStatus.getStatusByOrdinal(ordinalId))) {
                rejectReason = data.getStringExtra("rejectReason");
            }
            handleRejectReason(ordinalId, rejectReason);
        } else if (requestCode == 6 || requestCode == 7) {
            // Both codes rebuild the screen from the server copy of the order, whatever the result
            // code.
            loadOrder(order.getId(), false);
        } else {
            // Lets fragments that started their own activities receive their results.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null)
                    fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each fragment replacement adds one entry, so only a count above one leaves an earlier
        // fragment to go back to.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Routes each click by view id; pickup and delivery failure, the location request, accept and
     * reject first need the driver to be on duty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Calling, the PDF, navigation and WhatsApp work whatever the duty status.
            case R.id.fabCall:
                chooseCallNumber();
                break;
            case R.id.pickUpFailed:
                if (checkDutyStatus()) {
                    openPickupFailedFlow();
                }
                break;
            case R.id.deliveryFailed:
                if (checkDutyStatus()) {
                    showDeliveryFailedDialog();
                }
                break;
            case R.id.fabDownloadPdf:
                downloadInvoicePdf();
                break;
            case R.id.fab:
                navigateToLocation();
                break;
            case R.id.fabWhatsapp:
                sendWhatsapp();
                break;
            case R.id.btn_request_recipient_location:
                if (checkDutyStatus()) {
                    if (AppUtils.isNetworkAvailable()) {
                        requestRecipientLocation();
                    } else {
                        ToastUtils.show(this, R.string.no_internet_con);
                    }
                }
                break;
            // Accept advances the order one step according to its status; the two tables differ
            // only in how pickup is completed, with or without an ARRIVED step.
            case R.id.btnAccept:
                if (checkDutyStatus()) {
                    // Enabled: pickup statuses first move to ARRIVED and a second tap on ARRIVED
                    // opens the sender signature.
                    if (settings.getArrivedStatusEnabled()) {
                        // Same four pre-acceptance statuses that refreshActionButtons labels
                        // "accept".
                        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.NEW_ORDER, OrderStatus.READY_FOR_PICKUP).contains(order.getStatus())) {
                            acceptOrder();
                        } else if (order.getStatus() == OrderStatus.ACCEPTED) {
                            // The first tap after accepting moves the order to ON_PICK_UP.
                            updateOrderStatus(OrderStatus.ON_PICK_UP, "");
                        } else if (Arrays.asList(OrderStatus.ON_PICK_UP,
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
                                OrderStatus.NO_CAPACITY).contains(order.getStatus())) {
                            // Includes PICKUP_FAILED and the pickup problem statuses, so a retried
                            // pickup also goes through ARRIVED.
                            updateOrderStatus(OrderStatus.ARRIVED, "");
                        } else if (order.getStatus() == OrderStatus.ARRIVED) {
                            showPickupSignatureDialog();
                        } else if (order.getStatus() == OrderStatus.PICKED_UP) {
                            // Only bullet couriers move straight to OUT_FOR_DELIVERY; for other
                            // couriers the tap does nothing, matching the disabled button.
                            if (CourierType.BULLET.equals(order.getPackage().getCourierType())) {
                                updateOrderStatus(OrderStatus.OUT_FOR_DELIVERY, "");
                            }
                        } else if (Arrays.asList(OrderStatus.IN_SORTING_FACILITY, OrderStatus.IN_TRANSIT,
                                OrderStatus.DISPATCHED, OrderStatus.PREPARED_FOR_TRANSIT).contains(order.getStatus())) {
                            // Hub statuses start the delivery run.
                            updateOrderStatus(OrderStatus.OUT_FOR_DELIVERY, "");
                        } else if (Arrays.asList(OrderStatus.BAD_RECIPIENT_ADDRESS,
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
                                OrderStatus.OFFICE_CLOSED).contains(order.getStatus())) {
                            // When isPaymentStatus is true, the recipient-not-available choice
                            // decides: DELIVER records a failure, LEAVE_CONCIERGE completes with
                            // signature or OTP, LEAVE_DOOR completes at once. Any other choice
                            // does nothing.
                            if (order.isPaymentStatus()) {
                                if (RecipientDropDownEnum.DELIVER == order.getRecipientNotAvailable()) {
                                    updateOrderStatus(OrderStatus.DELIVER_FAILED, "");
                                } else if (RecipientDropDownEnum.LEAVE_CONCIERGE == order.getRecipientNotAvailable()) {
                                    completeDelivery(DeliveredEnum.LEFT_CONCIERGE);
                                } else if (RecipientDropDownEnum.LEAVE_DOOR == order.getRecipientNotAvailable()) {
                                    // A door drop with unpaid COD or an unpaid service charge
                                    // still completes, but also shows a reminder to collect the
                                    // payment.
                                    if ((order.hasChargeItem(ChargeType.COD) && !order.isChargeItemPaid(ChargeType.COD)) || !order.isChargeItemPaid(ChargeType.SERVICE)) {
                                        // Set before updateOrderStatus, which copies the order's
                                        // delivery option into the history item.
                                        order.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                        btnAccept.setClickable(false);
                                        updateOrderStatus(OrderStatus.COMPLETED, "");
                                        showInfoDialog(getString(R.string.pls_receive_payment));
                                    } else {
                                        order.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                        btnAccept.setClickable(false);
                                        updateOrderStatus(OrderStatus.COMPLETED, "");
                                    }
                                }
                            } else {
                                // Clickable false blocks double taps; completeDelivery makes the
                                // button clickable again once the signature or OTP step opens.
                                btnAccept.setClickable(false);
                                completeDelivery(DeliveredEnum.DELIVERED);
                            }
                        } else if (order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                            // Arrived at the address: a payment-status order goes straight to
                            // signature or OTP, otherwise completeDelivery decides the payment
                            // path first.
                            if (order.isPaymentStatus()) {
                                showRecipientSignatureOrOtp();
                            } else {
                                btnAccept.setClickable(false);
                                completeDelivery(DeliveredEnum.DELIVERED);
                            }
                        } else if (order.getStatus() == OrderStatus.TO_BE_RETURNED) {
                            // Handing back a returned parcel uses the recipient signature or OTP,
                            // not the sender signature.
                            showRecipientSignatureOrOtp();
                        } else if (order.getStatus() == OrderStatus.OUT_FOR_RETURN) {
                            showPickupSignatureDialog();
                        } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {
                            // OUT_FOR_DELIVERY first records arrival at the delivery address, in
                            // both tables.
                            updateOrderStatus(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS, "");
                        }
                    } else {
                        // Disabled: everything matches the table above except the pickup step.
                        if (Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.NEW_ORDER, OrderStatus.READY_FOR_PICKUP).contains(order.getStatus())) {
                            acceptOrder();
                        } else if (order.getStatus() == OrderStatus.ACCEPTED) {
                            updateOrderStatus(OrderStatus.ON_PICK_UP, "");
                        } else if (Arrays.asList(OrderStatus.ON_PICK_UP,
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
                                OrderStatus.NO_CAPACITY,
                                OrderStatus.ARRIVED).contains(order.getStatus())) {
                            // Without an arrived step the pickup statuses, ARRIVED included, go
                            // straight to the sender signature.
                            showPickupSignatureDialog();
                        } else if (order.getStatus() == OrderStatus.PICKED_UP) {
                            // Same bullet-courier rule as above.
                            if (CourierType.BULLET.equals(order.getPackage().getCourierType())) {
                                updateOrderStatus(OrderStatus.OUT_FOR_DELIVERY, "");
                            }
                        } else if (Arrays.asList(OrderStatus.IN_SORTING_FACILITY, OrderStatus.IN_TRANSIT,
                                OrderStatus.DISPATCHED, OrderStatus.PREPARED_FOR_TRANSIT).contains(order.getStatus())) {
                            updateOrderStatus(OrderStatus.OUT_FOR_DELIVERY, "");
                        } else if (Arrays.asList(OrderStatus.BAD_RECIPIENT_ADDRESS,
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
                                OrderStatus.OTHER_REASON, OrderStatus.OFFICE_CLOSED).contains(order.getStatus())) {
                            // Same payment and recipient-not-available rules as in the
                            // arrived-step table.
                            if (order.isPaymentStatus()) {
                                if (RecipientDropDownEnum.DELIVER == order.getRecipientNotAvailable()) {
                                    updateOrderStatus(OrderStatus.DELIVER_FAILED, "");
                                } else if (RecipientDropDownEnum.LEAVE_CONCIERGE == order.getRecipientNotAvailable()) {
                                    completeDelivery(DeliveredEnum.LEFT_CONCIERGE);
                                } else if (RecipientDropDownEnum.LEAVE_DOOR == order.getRecipientNotAvailable()) {
                                    if ((order.hasChargeItem(ChargeType.COD) && !order.isChargeItemPaid(ChargeType.COD)) || !order.isChargeItemPaid(ChargeType.SERVICE)) {
                                        order.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                        btnAccept.setClickable(false);
                                        updateOrderStatus(OrderStatus.COMPLETED, "");
                                        showInfoDialog(getString(R.string.pls_receive_payment));
                                    } else {
                                        order.setActualDeliveryOption(DeliveredEnum.LEFT_DOOR);
                                        btnAccept.setClickable(false);
                                        updateOrderStatus(OrderStatus.COMPLETED, "");
                                    }
                                }
                            } else {
                                btnAccept.setClickable(false);
                                completeDelivery(DeliveredEnum.DELIVERED);
                            }
                        } else if (order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                            if (order.isPaymentStatus()) {
                                showRecipientSignatureOrOtp();
                            } else {
                                btnAccept.setClickable(false);
                                completeDelivery(DeliveredEnum.DELIVERED);
                            }
                        } else if (order.getStatus() == OrderStatus.TO_BE_RETURNED) {
                            showRecipientSignatureOrOtp();
                        } else if (order.getStatus() == OrderStatus.OUT_FOR_RETURN) {
                            showPickupSignatureDialog();
                        } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY){
                            // Still moves to ARRIVED_TO_DELIVERY_ADDRESS even with the arrived
                            // step disabled.
                            updateOrderStatus(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS, "");
                        }
                    }
                }
                break;

            // Reject only acts while the button text equals R.string.reject, which
            // refreshActionButtons sets only for ACCEPTED; other labels ignore the tap.
            case R.id.btnReject:
                // Any change to the reject label in refreshActionButtons must keep this comparison
                // working, or rejecting stops.
                if (checkDutyStatus() && btnReject.getText().equals(getResources().getString(R.string.reject))) {
                    if (AppUtils.isNetworkAvailable()) {
                        showRejectDialog();
                    } else {
                        ToastUtils.show(this, R.string.no_internet_con);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing when permission is already granted; otherwise it explains first when Android
     * asks for a rationale, then requests with code 1001.
     */
    private void requestLocationPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog offers only OK, which starts the same request through
            // onLocationPermissionRationaleOk.
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertBuilder.setTitle("Location Permission Needed");
                alertBuilder.setMessage("This app needs the Location permission, please accept to use location functionality");
                alertBuilder.setPositiveButton("OK", (dialog, which) -> {
                    onLocationPermissionRationaleOk(dialog, which);

                });
                androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1001);
            }
        }
    }

    /**
     * Order matters: views are bound and settings read before the order is shown, because
     * showOrderDetails and refreshActionButtons use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order_details_view);
        // Binds the @BindView fields; nothing above may touch them before this call.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Both values come from preferences once per creation and are not reloaded later on this
        // screen.
        driver = AppPreferences.getDriver();
        settings = AppPreferences.getMarketplaceSettings();
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        // Always false here, so completeDelivery's second branch is taken only if something
        // changes this field later.
        isLaundry = false;
        // Call and navigation move to the toolbar only while the app bar is collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (State.COLLAPSED.equals(state)) {
                    showCallNavigationActions();
                } else if (State.EXPANDED.equals(state)) {
                    hideCallNavigationActions();
                }
            }
        });
        // Registration problems are only printed, so the screen still opens without order update
        // events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map loads asynchronously; location updates start in onMapReady, not here.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        // A passed order is shown at once; without one the order is loaded by id and shown when it
        // arrives.
        order = (OrderItem) getExtraParcelable("order");
        Long orderId = getExtraLong("order_id");
        if (order != null) {
            showOrderDetails();
        } else {
            loadOrder(orderId, false);
        }
    }

    /**
     * Keeps the menu so the app bar listener can toggle its items later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.order_detail_menu, menu);
        // Hidden at first because the app bar starts expanded and the floating buttons are
        // visible.
        hideCallNavigationActions();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Balances the EventBus registration made in onCreate, again only printing errors.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the map and starts location updates, asking for permission first when it is not
     * granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mLocationRequest = new LocationRequest();
        // Both intervals are 120000 ms, so the position is refreshed about every two minutes at
        // balanced power accuracy.
        mLocationRequest.setInterval(120000);
        mLocationRequest.setFastestInterval(120000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Below API 23 location permission is granted at install time, so updates are requested
        // without a runtime check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
            } else {
                requestLocationPermission();
            }
        } else {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
        }
    }

    /**
     * Home closes the screen; call and navigation reuse the same methods as the floating buttons.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        } else if (i == R.id.action_call) {
            chooseCallNumber();
            return true;
        } else if (i == R.id.action_navigation) {
            navigateToLocation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any order update notification closes the screen while the order sits at a hub status; the
     * notification's contents are not read.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderUpdateNotification notification) {
        if (Arrays.asList(OrderStatus.IN_SORTING_FACILITY, OrderStatus.IN_TRANSIT,
                OrderStatus.DISPATCHED, OrderStatus.PREPARED_FOR_TRANSIT).contains(order.getStatus())) {
            finish();
        }
    }

    /**
     * Unregistering can throw when the receiver is not registered, so errors are ignored.
     */
    @Override
    protected void onPause() {
        try {
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            //empty catch
        }
        super.onPause();
        //stop location updates when Activity is no longer active
        if (mFusedLocationClient != null) {
            // Updates are not restarted in onResume, only by onMapReady or a granted permission
            // result.
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Only request code 1001 is handled; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                //If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is checked again before requesting updates, as the location
                    // client requires.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
                    }

                } else {
                    // Without permission the map shows no position marker.
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    /**
     * Listens for order pushes only while resumed, matching onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one used when order pushes are broadcast.
        registerReceiver(mHandleMessageReceiver, new IntentFilter("com.miretor.wingdriver.NewOrder"));
    }

    /**
     * Draws the device position on the map; it is registered only after onMapReady has set
     * mGoogleMap.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // An empty batch changes nothing on the map.
            List<Location> locationList = locationResult.getLocations();
            if (locationList.size() > 0) {
                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);

                // Removing the old marker first keeps one position marker on the map.
                if (mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }

                //Place current location marker
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title("My Location");
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pickup_pin_icon));
                // The camera moves to the new position at zoom level 11 on every update.
                mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);

                //move map camera
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
            }
        }
    };

    @Override
    public void setItemChecked(boolean checked, OrderItem orderItem) {
    }

    /**
     * true opens the recipient signature dialog with the order; false shows the invalid OTP
     * message and the order stays as it is.
     */
    @Override
    public void setAllChecked(boolean checked) {
        if (checked) {
            Bundle b = new Bundle();
            b.putParcelable("order", order);
            DeliverySignatureFragment fragment = new DeliverySignatureFragment();
            fragment.setArguments(b);
            fragment.show(getSupportFragmentManager(), "recipient_signature_dialog");
        } else {
            ToastUtils.showMessage(this, getString(R.string.invalid_otp));
        }
    }

    /**
     * Result of the signature step: return orders become RETURNED_TO_ORIGIN either way, otherwise
     * completed true means PICKED_UP and false means COMPLETED.
     */
    @Override
    public void onOrderItemToggled(OrderItem orderItem, boolean completed) {
        // The returned item replaces the order first, so the status update below uses its data.
        order = orderItem;
        if (completed) {
            // Example: OUT_FOR_RETURN with completed true is sent as RETURNED_TO_ORIGIN, and an
            // ordinary order with completed true as PICKED_UP.
            if (order.getStatus().equals(OrderStatus.TO_BE_RETURNED)
                    || order.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
                updateOrderStatus(OrderStatus.RETURNED_TO_ORIGIN, "");
            } else {
                updateOrderStatus(OrderStatus.PICKED_UP, "");
            }
        } else {
            // Example: OUT_FOR_DELIVERY with completed false is sent as COMPLETED, while
            // TO_BE_RETURNED with completed false is still sent as RETURNED_TO_ORIGIN.
            if (order.getStatus().equals(OrderStatus.TO_BE_RETURNED)
                    || order.getStatus().equals(OrderStatus.OUT_FOR_RETURN)) {
                updateOrderStatus(OrderStatus.RETURNED_TO_ORIGIN, "");
            } else {
                updateOrderStatus(OrderStatus.COMPLETED, "");
            }
        }
    }
}
