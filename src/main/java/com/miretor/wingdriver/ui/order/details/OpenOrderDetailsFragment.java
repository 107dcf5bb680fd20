/*
 * Shows a driver the details of one order: the sender and receiver, the service type and price,
 * times, attempt counts, parcel info, recipient proof images and what to pay or collect.
 * newInstance puts the order and marketplace settings into the fragment arguments. onViewCreated
 * binds the views, wires the click handlers and registers a local broadcast receiver, then calls
 * updateViews, which renders everything from the current order through the bind and update
 * helpers. A broadcast carrying the same order id replaces the order and renders again. Tapping a
 * phone icon saves a TempPhoneRecord for the order before the dialer opens.
 */
package com.miretor.wingdriver.ui.order.details;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.DeliveredEnum;
import com.miretor.wingdriver.data.MarketplaceSettings;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.db.model.AbstractTempPhoneRecord;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.PackageItem;
import com.miretor.wingdriver.db.model.TempPhoneRecord;
import com.miretor.wingdriver.ui.ImageViewActivity;
import com.miretor.wingdriver.ui.laundry.LaundryWebViewActivity;
import com.miretor.wingdriver.ui.order.PhoneListDialog;
import com.miretor.wingdriver.ui.order.RequestLocationTask;
import com.miretor.wingdriver.ui.ViewCacheFragment;
import com.miretor.wingdriver.utility.ActivityCallbacks;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.AvatarColors;
import com.miretor.wingdriver.utility.ContextTask;
import com.miretor.wingdriver.utility.DateUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ForegroundImageView;
import com.miretor.wingdriver.utility.ImageResizer;
import com.miretor.wingdriver.utility.LetterIcon;
import com.miretor.wingdriver.utility.MyPhotoView;
import com.miretor.wingdriver.utility.RxSchedulers;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.shipox.driver.R;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import static com.miretor.wingdriver.data.OrderStatus.*;

/**
 * Handles its own clicks: onViewCreated registers this fragment as the listener on the two phone
 * icons, the location button, the details toggle and the laundry button, and onClick tells them
 * apart by view id.
 */
public class OpenOrderDetailsFragment extends ViewCacheFragment implements View.OnClickListener, ActivityCallbacks {

    /**
     * The order being shown. It is read from the arguments in onViewCreated and replaced when a
     * matching "order-event-update" broadcast arrives. Each render helper reads it, so it must be
     * set before updateViews does any work.
     */
    private OrderItem order;
    /**
     * Marketplace settings from the arguments; updateViews uses them only to decide whether the
     * deadline row is shown.
     */
    private MarketplaceSettings settings;
    /**
     * Currency code for amounts shown by updateTotalCollect. updateViews sets it from the order
     * before that call and uses "AED" when the order has no currency.
     */
    private String currencyCode;

    @BindView(R.id.trip_info_title)
    TextView tripInfoTitle;
    @BindView(R.id.sender_name)
    TextView senderName;
    @BindView(R.id.sender_address_1)
    TextView senderAddress1;
    @BindView(R.id.sender_address_2)
    TextView senderAddress2;
    @BindView(R.id.sender_country_flag)
    ImageView senderCountryFlag;
    @BindView(R.id.receiver_name)
    TextView receiverName;
    @BindView(R.id.receiver_address_1)
    TextView receiverAddress1;
    @BindView(R.id.receiver_address_2)
    TextView receiverAddress2;
    @BindView(R.id.receiver_country_flag)
    ImageView receiverCountryFlag;
    @BindView(R.id.image_service_type)
    ImageView imageServiceType;
    @BindView(R.id.name_service_type)
    TextView nameServiceType;
    @BindView(R.id.price_service)
    TextView priceService;
    @BindView(R.id.delivery_service)
    TextView deliveryService;
    @BindView(R.id.full_price_service)
    TextView fullPriceService;
    @BindView(R.id.payment_status_service_button)
    TextView paymentStatusServiceButton;
    @BindView(R.id.payment_status_cod_button)
    TextView paymentStatusCODButton;
    @BindView(R.id.instruction_text_bottom_btn)
    SwitchCompat recip_switch_payment;

    @BindView(R.id.date_placed_title)
    TextView datePlacedTitle;
    @BindView(R.id.date_placed_data)
    TextView datePlacedData;
    @BindView(R.id.pickup_time_title)
    TextView pickupTimeTitle;
    @BindView(R.id.pick_up_time_data)
    TextView pickUpTimeData;
    @BindView(R.id.drop_off_time_data)
    TextView dropOffTimeData;
    @BindView(R.id.pickup_attempt_title)
    TextView pickupAttemptTitle;
    @BindView(R.id.pick_up_attempt_count)
    TextView pickUpAttemptCount;
    @BindView(R.id.drop_attempt_title)
    TextView dropAttemptTitle;
    @BindView(R.id.drop_attempt_count)
    TextView dropAttemptCount;

    @BindView(R.id.parcel_info_title)
    TextView parcelInfoTitle;
    @BindView(R.id.parcel_type_title)
    TextView parcelTypeTitle;
    @BindView(R.id.item_type_data)
    TextView itemTypeData;
    @BindView(R.id.reference_number)
    TextView tvReferenceNumber;
    @BindView(R.id.description_title)
    TextView descriptionTitle;
    @BindView(R.id.description_data)
    TextView descriptionData;
    @BindView(R.id.parcel_photo_title)
    TextView parcelPhotoTitle;
    @BindView(R.id.fragile_title)
    TextView fragileTitle;

    @BindView(R.id.recipient_info_title)
    TextView recipientInfoTitle;
    @BindView(R.id.recipient_name_title)
    TextView recipientNameTitle;
    @BindView(R.id.recipient_name_data)
    TextView recipientNameData;
    @BindView(R.id.customer_id_title)
    TextView customerIdTitle;
    @BindView(R.id.no_customer_id)
    TextView noCustomerId;
    @BindView(R.id.recipient_sign_title)
    TextView recipientSignTitle;
    @BindView(R.id.no_signature_id)
    TextView noSignatureId;
    @BindView(R.id.delivery_status_title)
    TextView deliveryStatusTitle;
    @BindView(R.id.delivered_to)
    TextView deliveredTo;
    @BindView(R.id.recipient_id_image)
    LinearLayout recipientIdImage;
    @BindView(R.id.recipient_signature_image)
    LinearLayout recipientSignatureImage;

    @BindView(R.id.layout_photos)
    LinearLayout parcelPhotosLayout;
    @BindView(R.id.layoutPhotos)
    LinearLayout layoutPhotos;

    @BindView(R.id.from_title)
    TextView fromTitle;
    @BindView(R.id.to_title)
    TextView toTitle;

    @BindView(R.id.drop_layout)
    TableRow dropLayout;
    @BindView(R.id.drop_off_time_layout)
    TableRow dropoffTimeLine;
    @BindView(R.id.tab_row_drop_time)
    TableRow tab_row_drop_time;

    @BindView(R.id.pick_layout)
    TableRow pickLayout;
    @BindView(R.id.pick_layout_line)
    TableRow pickLayoutLine;
    @BindView(R.id.drop_layout_line)
    TableRow dropLayoutLine;
    @BindView(R.id.pick_up_time_row)
    TableRow pickUpTimeRow;
    @BindView(R.id.pick_up_time_line)
    TableRow pickUpTimeLineRow;
    @BindView(R.id.reference_layout)
    TableRow referenceLayout;
    @BindView(R.id.reference_line)
    TableRow referenceLine;

    @BindView(R.id.drop_off_time_title)
    TextView dropTimeTitle;
    @BindView(R.id.fragile_row)
    TableRow fragileRow;
    @BindView(R.id.fragile_line)
    TableRow fragileLine;

    @BindView(R.id.service_type_title)
    TextView serviceTypeTitle;

    @BindView(R.id.rl_laundry_btn)
    RelativeLayout laundryBtn;

    @BindView(R.id.toggle)
    ForegroundImageView toggleView;
    @BindView(R.id.btn_multi_box)
    MaterialButton btnMultiBox;
    @BindView(R.id.laundry_card)
    MaterialCardView laundryCard;

    @BindView(R.id.llPhotos)
    LinearLayout llPhotos;
    @BindView(R.id.ll_details)
    LinearLayout llDetails;

    @BindView(R.id.payer_done_row)
    TableRow payerDoneRow;
    @BindView(R.id.payer_done_line)
    TableRow payerDoneLine;
    @BindView(R.id.delivery_fee_row)
    TableRow deliveryFeeRow;
    @BindView(R.id.delivery_fee_line)
    TableRow deliveryFeeLine;

    @BindView(R.id.status_maker)
    TextView orderStatusNameId;
    @BindView(R.id.delivery_data)
    TextView doneBy;

    @BindView(R.id.service_charge)
    TextView serviceChargeTitle;
    @BindView(R.id.payment_info_title)
    TextView paymentInfoTitle;
    @BindView(R.id.total_data)
    TextView totalData;
    @BindView(R.id.collect_cash_data)
    TextView collectCashData;
    @BindView(R.id.payment_type_title)
    TextView paymentTypeTitle;
    @BindView(R.id.cash_status)
    TextView cashStatus;
    @BindView(R.id.promo_code_co)
    TextView promoCod;
    @BindView(R.id.trip_info_transport_data)
    TextView transportData;
    @BindView(R.id.promo_code_row)
    TableRow promoCodRow;
    @BindView(R.id.promo_code_line)
    TableRow promoCodLine;
    @BindView(R.id.title_order_status_id)
    LinearLayout titleOrderStatusId;
    @BindView(R.id.payment_done)
    TextView paymentDoneTitle;
    @BindView(R.id.total_title)
    TextView totalTitle;
    @BindView(R.id.promoTitle)
    TextView promoTitle;
    @BindView(R.id.if_not_title)
    TextView ifNotTitle;
    @BindView(R.id.if_not_recip_payment)
    TableRow ifNotRecip_paymentTabRow;
    @BindView(R.id.if_not_recip_payment_line)
    TableRow ifNotRecip_paymentTabRowLine;
    @BindView(R.id.if_not_recip_switch_payment)
    TextView ifNotRecipMessage_payment;
    @BindView(R.id.laundry_row)
    TableRow laundryRow;
    @BindView(R.id.laundry_charge)
    TextView laundryCharge;
    @BindView(R.id.laundry_title)
    TextView laundryTitle;
    @BindView(R.id.laundry_line)
    TableRow laundry_line;
    @BindView(R.id.requestLocationButton)
    MaterialButton requestLocationButton;
    @BindView(R.id.image_phone_to)
    ImageView imagePhoneTo;
    @BindView(R.id.image_phone)
    ImageView imagePhone;
    @BindView(R.id.sender_image)
    ImageView imageSender;
    @BindView(R.id.cod_row)
    TableRow codRow;
    @BindView(R.id.cod_line)
    TableRow codLine;
    @BindView(R.id.cod_title)
    TextView codTitle;
    @BindView(R.id.vehicle_type_image)
    ImageView vehicleTypeImage;
    @BindView(R.id.total_collect)
    TextView tvTotalCollect;
    @BindView(R.id.receiver_image)
    ImageView imageReciver;
    @BindView(R.id.tv_title_laundry)
    TextView tv_title_laundry;
    @BindView(R.id.tv_count_laundry)
    TextView tv_count_laundry;

    /**
     * Set to true once updateViews sees a picked-up, in-sorting or out-for-delivery status, and
     * never reset. Later renders then skip the branches that show a pickup time.
     */
    private Boolean hasPickupTime = false;
    /**
     * Saved and restored with instance state. True means the llDetails section is hidden; the
     * toggle view flips it in onClick.
     */
    @State
    boolean collapsed = true;
    /**
     * Cached by updateViews from getLocation(true) and getLocation(false) just before
     * bindSenderInfo and bindReceiverInfo read them.
     */
    private com.miretor.wingdriver.db.model.Location senderLocation;
    private com.miretor.wingdriver.db.model.Location dropoffLocation;
    /**
     * Parcel attachment URLs from the latest loadPhotos result. Tapping any thumbnail opens the
     * whole list in the image viewer.
     */
    private ArrayList<String> photos;
    /**
     * Number that dialNumber calls. showPhoneChooser leaves it at the last valid phone it found,
     * and setNumberAndDial overwrites it with the number the user picks in the dialog.
     */
    private String number;
    /**
     * Set by onClick before showPhoneChooser runs: true for the sender icon, false for the
     * receiver icon. It decides which location's phones are offered.
     */
    private Boolean isSender;
    /**
     * Set to false in onViewCreated and read in updateViews to show or hide the laundry card.
     */
    private Boolean isLaundry;


    /**
     * Failure and cancel statuses give the could_not_deliver text. Otherwise, when a deliveredTo
     * name exists and the actual option is DELIVERED, it gives the recipient text. Otherwise it
     * gives the actual option's localized name, or "" when there is none. For example, a COMPLETED
     * order with a deliveredTo name and option DELIVERED shows the recipient string. An empty
     * result hides the deliveredTo view.
     */
    private String getDeliveryOptionLabel() {
        return order.getStatus() == OrderStatus.DELIVER_FAILED
                || order.getStatus() == OrderStatus.CANCELLED
                || order.getStatus() == OrderStatus.DRIVER_CANCELLED
                || order.getStatus() == OrderStatus.PICKUP_FAILED
                ? getString(R.string.could_not_deliver)
                : (order.getDeliveredTo())!=null && order.getActualDeliveryOption() == DeliveredEnum.DELIVERED
                ? getString(R.string.recipient)
                : (order.getActualDeliveryOption())!=null
                ? order.getActualDeliveryOption().getName(getActivity()) : "";
    }

    /**
     * Turns attachment ids into URLs through a ContextTask: call() returns the URL list and
     * onSuccess inflates one MyPhotoView per URL into llPhotos. updateViews clears llPhotos before
     * calling this, so one render does not stack thumbnails on top of old ones.
     */
    private void loadPhotos(final ArrayList<Long> photoIds) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        new ContextTask<ArrayList<String>>(getContext()) {

            // The tapped view is ignored; every thumbnail opens the full URL list under the parcel
            // photos title.
            private void openPhotos(View v) {
                openImageViewer(photos, getString(R.string.parcel_details_photos));
            }

            @Override
            public ArrayList<String> call() throws Exception {
                return userService.getImageUrls(photoIds);
            }

            @Override
            protected void onSuccess(ArrayList<String> urls) throws Exception {
                super.onSuccess(urls);

                // The field is stored before the attached check below, so the URL list is kept
                // even when no views are added.
                photos = urls;

                // The task can finish after the fragment has left its activity. Touching views or
                // resources then would fail, so it stops here.
                if (!isAdded() || !hasActivity()) return;

                // One listener is shared by every thumbnail, because each of them opens the same
                // list.
                View.OnClickListener photoClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotos(v);
                    }
                };

                for (String url : photos) {
                    // The view is inflated with no parent, so layout params from the XML root are
                    // not applied. addView then gives it llPhotos' default params.
                    MyPhotoView photoView =  (MyPhotoView) layoutInflater.inflate(R.layout.photo_view, null);
                    photoView.bindModel(null, false);
                    llPhotos.addView(photoView);
                    photoView.setOnClickListener(photoClickListener);
                    photoView.setImageUrl(url);
                }
            }

        }.execute();

    }

    /**
     * Prefers the deliveredTo name recorded for the delivery and falls back to the contact name on
     * the dropoff location. getLocation(false) must not return null here.
     */
    private String getRecipientName() {
        if ((order.getDeliveredTo()) != null) {
            return order.getDeliveredTo();
        }

        Location recipient = order.getLocation(false);
        return recipient.getContactName();
    }

    /**
     * Picks the amount the driver should collect. While the status counts as pickup, a sender-paid
     * order collects the service charge and any other payer collects 0. After pickup, a
     * sender-paid order collects only the COD charge and any other payer collects the TOTAL
     * charge. A missing COD charge counts as 0; the other charge types are expected to be present.
     */
    private void updateTotalCollect() {
        String totalCollectString = null;
        // Example: after pickup, with a non-sender payer and a TOTAL charge of 35, the text is the
        // formatted 35, a space, then currencyCode. The format string is built by appending
        // currencyCode to "%s ".
        if (OrderStatus.isPickup(order.getStatus())) {
            // Payers are compared through getValue(), so getPayer() must not be null.
            if (order.getPayer().getValue().equals(PaymentDoneByType.SENDER.getValue())) {
                ChargeItem chargeItem = order.getChargeItem(ChargeType.SERVICE);
                BigDecimal totalCollect = chargeItem.getCharge();
                totalCollectString = String.format("%s " + currencyCode, AppUtils.formatAmount(totalCollect));
            } else {
                // Nothing is collected at pickup when the sender is not the payer, so a zero
                // amount is shown.
                BigDecimal totalCollect = BigDecimal.valueOf(0.0);
                totalCollectString = String.format("%s " + currencyCode, AppUtils.formatDecimal(totalCollect.doubleValue()));
            }
        } else {
            if (order.getPayer().getValue().equals(PaymentDoneByType.SENDER.getValue())) {
                ChargeItem chargeItem = order.getChargeItem(ChargeType.COD);
                BigDecimal totalCollect = chargeItem != null && chargeItem.getCharge() != null ? chargeItem.getCharge() : BigDecimal.ZERO;
                totalCollectString = String.format("%s " + currencyCode, AppUtils.formatAmount(totalCollect));
            } else {
                ChargeItem chargeItem = order.getChargeItem(ChargeType.TOTAL);
                BigDecimal totalCollect = chargeItem.getCharge();
                totalCollectString = String.format("%s " + currencyCode, AppUtils.formatAmount(totalCollect));
            }
        }
        tvTotalCollect.setText(totalCollectString);
    }

    /**
     * Listens for "order-event-update" local broadcasts that carry an OrderItem parcelable under
     * "order". An update is ignored when either order is null or the ids differ, so events for
     * other orders never overwrite this screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderItem orderItem = (OrderItem) intent.getParcelableExtra("order");
            if (order == null || orderItem == null) return;

            if (order.getId() != orderItem.getId()) return;


            // The whole order is replaced, not merged. updateViews then renders every section
            // again, and that includes downloading the photos and signature again.
            order = orderItem;
            updateViews();
        }
    };

    /**
     * Callback for PhoneListDialog. dialNumber reads the field rather than taking a parameter, so
     * the choice must be stored first.
     */
    private void setNumberAndDial(String number) {
        this.number = number;
        dialNumber();
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so it must stay even
     * though it is empty; the data comes from the arguments.
     */
    public OpenOrderDetailsFragment() {

    }

    /**
     * Puts the order in as a Parcelable and the settings as a Serializable, under the keys
     * onViewCreated reads back. Arguments survive recreation, so the fragment can rebuild its
     * state.
     */
    public static OpenOrderDetailsFragment newInstance(OrderItem order, MarketplaceSettings settings) {
        Bundle args = new Bundle();
        args.putParcelable("order", order);
        args.putSerializable("marketplace_settings", settings);

        OpenOrderDetailsFragment fragment = new OpenOrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Main render pass, run from onViewCreated and on each matching broadcast. It returns early
     * while there is no order or the fragment is detached. currencyCode is set first because
     * updateTotalCollect at the end reads it.
     */
    private void updateViews() {
        if (order == null || !hasActivity() || !isAdded()) return;
        this.currencyCode = order.getCurrency() != null ? order.getCurrency().getCode() : "AED";

        updatePaymentInfo();
        // The button appears only when there is more than one piece. For example, a piece count of
        // 3 is formatted into the multi_box string.
        if (order.getPiece_count() > 1) {
            ViewUtils.setHidden(btnMultiBox, false);
            btnMultiBox.setText(getString(R.string.multi_box, order.getPiece_count()));
        } else {
            ViewUtils.setHidden(btnMultiBox, true);
        }

        // The laundry card shows how many items the order has, or the "add" label when the items
        // list is null or empty.
        if (this.isLaundry) {
            ViewUtils.setHidden(laundryCard, false);
            if (order.getItems() != null && order.getItems().size() > 0) {
                tv_count_laundry.setText(String.valueOf(order.getItems().size()));
            } else {
                tv_count_laundry.setText(R.string.add);
            }
        } else {
            ViewUtils.setHidden(laundryCard, true);
        }

        if (order.getStatus() == COMPLETED) {
            ViewUtils.setHidden(imagePhone, true);
            ViewUtils.setHidden(imagePhoneTo, true);
        }

        // Before the order is under way, the pickup time rows are shown here; the pickup-time
        // block further down can still hide them again.
        if ((Arrays.asList(UNASSIGNED,
                ASSIGNED_TO_COURIER,
                NEW_ORDER).contains(order.getStatus()))) {
            pickUpTimeRow.setVisibility(View.VISIBLE);
            pickUpTimeLineRow.setVisibility(View.VISIBLE);
        }

        // Writes the deadline as a time only, with a colour based on urgency. The deadline block
        // further down then replaces the text but keeps the colour.
        updateDeadlineTime();
        // Pickup-phase and pickup-exception statuses. The button label follows whether
        // getLocation(true), the sender side, was confirmed by the recipient. The button is hidden
        // while the status is ARRIVED or ON_PICK_UP.
        if (Arrays.asList(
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
                ARRIVED,
                FIRST_PICKUP_ATTEMPT,
                SECOND_PICKUP_ATTEMPT,
                THIRD_PICKUP_ATTEMPT,
                ON_PICK_UP,
                ACCEPTED,
                PICK_UP_ATTEMPT,
                PICKUP_FAILED
        ).contains(order.getStatus())) {
            Location dropOffLocation = order.getLocation(true);
            if (dropOffLocation.isConfirmedByRecipient()) {
                requestLocationButton.setText(getResources().getString(R.string.update_location));
            } else {
                requestLocationButton.setText(getResources().getString(R.string.request_location_update));
            }
            if (order.getStatus() == ARRIVED || order.getStatus() == ON_PICK_UP) {
                requestLocationButton.setVisibility(View.GONE);
            }
        } else if (!Arrays.asList(
                COMPLETED,
                UNASSIGNED,
                REJECTED,
                ASSIGNED_TO_COURIER,
                NEW_ORDER).contains(order.getStatus()) && AppUtils.isNetworkConnected()) {
            Location dropOffLocation = order.getLocation(false);
            if (dropOffLocation.isConfirmedByRecipient()) {
                requestLocationButton.setText(getResources().getString(R.string.update_location));
            } else {
                requestLocationButton.setText(getResources().getString(R.string.request_location_update));
            }
        }

        // Phone icons are hidden while the order is unassigned, only assigned or new, and shown
        // for every other status.
        if ((Arrays.asList(UNASSIGNED,
                ASSIGNED_TO_COURIER,
                NEW_ORDER).contains(order.getStatus())) && order.getStatus() != COMPLETED) {
            imagePhone.setVisibility(View.GONE);
            imagePhoneTo.setVisibility(View.GONE);
        } else {
            imagePhone.setVisibility(View.VISIBLE);
            imagePhoneTo.setVisibility(View.VISIBLE);
        }

        // The status badge shows the localized status name in upper case, always with the
        // background text colour.
        orderStatusNameId.setText(OrderStatus.getName(getActivity(), order.getStatus()).toUpperCase());
        orderStatusNameId.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.background));

        // Attempt, exception, failure and cancel statuses get the material_red_400 background.
        // COMPLETED gets price_color, and every other status gets button_red_enabled_start.
        if (Arrays.asList(FIRST_PICKUP_ATTEMPT,
                SECOND_PICKUP_ATTEMPT,
                THIRD_PICKUP_ATTEMPT,
                FIRST_DELIVERY_ATTEMPT,
                SECOND_DELIVERY_ATTEMPT,
                THIRD_DELIVERY_ATTEMPT,
                OrderStatus.BAD_SENDER_ADDRESS,
                OrderStatus.BAD_RECIPIENT_ADDRESS,
                OrderStatus.DELIVERY_SCHEDULED,
                OrderStatus.PICKUP_ON_HOLD,
                OrderStatus.SENDER_NOT_AVAILABLE,
                OrderStatus.PARCEL_NOT_READY,
                OrderStatus.SENDER_MOBILE_SWITCHED_OFF,
                OrderStatus.SENDER_MOBILE_WRONG,
                OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED,
                OrderStatus.PICKUP_REJECTED,
                OrderStatus.RECIPIENT_NOT_AVAILABLE,
                OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF,
                OrderStatus.RECIPIENT_MOBILE_WRONG,
                OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED,
                OrderStatus.COD_NOT_READY,
                OrderStatus.NO_CAPACITY,
                OrderStatus.DELIVERY_REJECTED,
                OrderStatus.SENDER_MOBILE_NO_RESPONSE,
                OrderStatus.OUT_OF_PICKUP_AREA,
                OrderStatus.FUTURE_PICKUP_REQUESTED,
                OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE,
                OrderStatus.FUTURE_DELIVERY_REQUESTED,
                OrderStatus.OUT_OF_DELIVERY_AREA,
                OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES,
                OrderStatus.WRONG_SHIPMENT,
                OrderStatus.INCOMPLETE_PARCEL,
                OrderStatus.DELIVERY_DELAY_DUE_TO_LATE_BOOKING,
                OrderStatus.NO_TIME_FOR_DELIVERY,
                OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES,
                OrderStatus.PROHIBITED_ITEMS,
                OrderStatus.INCORRECT_PACKING,
                OrderStatus.NO_AWB_PRINTED,
                OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING,
                OrderStatus.BAD_WEATHER_DURING_PICKUP,
                OrderStatus.SENDER_NAME_MISSING,
                OrderStatus.NO_CAPACITY_FOR_DELIVERY,
                OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING,
                OrderStatus.BAD_WEATHER_DURING_DELIVERY,
                OrderStatus.RECIPIENT_NAME_MISSING,
                OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED,
                OrderStatus.DESTROYED_ON_CUSTOMER_REQUEST,
                OrderStatus.LOST_OR_DAMAGED,
                OrderStatus.CANCELLED_DUE_TO_OUT_OF_DELIVERY_AREA,
                OrderStatus.OFFICE_CLOSED,
                OrderStatus.LOST,
                OrderStatus.DAMAGED,
                OrderStatus.RECIPIENT_WANTS_INSPECT_ITEM,
                OrderStatus.OTHER_REASON,
                OrderStatus.DELIVER_FAILED,
                OrderStatus.DRIVER_CANCELLED,
                OrderStatus.CANCELLED,
                OrderStatus.PICKUP_FAILED
        ).contains(order.getStatus())) {
            orderStatusNameId.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.material_red_400));
        } else if (OrderStatus.COMPLETED.equals(order.getStatus())) {
            orderStatusNameId.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.price_color));
        } else {
            orderStatusNameId.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.button_red_enabled_start));
        }

        // These must be assigned before bindSenderInfo and bindReceiverInfo, which read the fields
        // rather than the order.
        senderLocation = order.getLocation(true);
        dropoffLocation = order.getLocation(false);

        // When the order has no customer, both bindings are skipped and the sender and receiver
        // views keep their earlier content.
        if (order.getCustomer() != null) {
            bindSenderInfo();
            bindReceiverInfo();
        }

        updateServiceType();

        datePlacedData.setText(DateUtils.formatDateTime(order.getCreatedDate()));

        // Once the parcel is picked up, the pickup time rows are hidden and hasPickupTime latches
        // to true. For example, after a PICKED_UP render, a later update with any other status
        // skips the "now" and time branches and lands in the final branch, which hides the rows.
        if ((order.getStatus() == OUT_FOR_DELIVERY)
                || (order.getStatus() == IN_SORTING_FACILITY)
                || order.getStatus() == PICKED_UP) {
            pickUpTimeRow.setVisibility(View.GONE);
            pickUpTimeLineRow.setVisibility(View.GONE);
            hasPickupTime = true;
        } else if (!hasPickupTime && order.isPickupTimeNow()) {
            pickUpTimeData.setText(R.string.now);
        } else if (!hasPickupTime && order.getPickupTime() != null) {
            pickUpTimeRow.setVisibility(View.VISIBLE);
            pickUpTimeLineRow.setVisibility(View.VISIBLE);
            pickUpTimeData.setText(DateUtils.formatDateTime(order.getPickupTime()));
        } else {
            //hide pickup time
            pickUpTimeRow.setVisibility(View.GONE);
            pickUpTimeLineRow.setVisibility(View.GONE);
        }

        // The deadline row needs both the marketplace setting and a deadline value. Otherwise the
        // row is hidden and its text cleared.
        if (settings.getDeadlineTimeShow() == true && order.getDeadlineTime() != null) {
            ViewUtils.setHidden(tab_row_drop_time, false);
            dropOffTimeData.setText(DateUtils.formatDateTime(order.getDeadlineTime()));
        } else {
            ViewUtils.setHidden(tab_row_drop_time, true);
            dropOffTimeData.setText("");
        }


        // dropoffTimeLine is shown and hidden together with the pickup attempts row, not with the
        // drop-off time row.
        if (order.getPickUpAttemptCount() > 0) {
            pickLayout.setVisibility(View.VISIBLE);
            pickLayoutLine.setVisibility(View.VISIBLE);
            dropoffTimeLine.setVisibility(View.VISIBLE);

            pickUpAttemptCount.setText(String.valueOf(order.getPickUpAttemptCount()));
        } else {
            dropoffTimeLine.setVisibility(View.GONE);
            pickLayout.setVisibility(View.GONE);
            pickLayoutLine.setVisibility(View.GONE);
        }


        // The delivery attempt row appears only after at least one delivery attempt.
        if (order.getDeliveryAttemptCount() > 0) {
            dropLayout.setVisibility(View.VISIBLE);
            dropLayoutLine.setVisibility(View.VISIBLE);
            dropAttemptCount.setText(String.valueOf(order.getDeliveryAttemptCount()));
        } else {
            dropLayout.setVisibility(View.GONE);
            dropLayoutLine.setVisibility(View.GONE);
        }

        // dropLayoutLine is set again here, so in the end its visibility follows whether a
        // reference number exists, not the delivery attempt count. Reference 12345 is shown as
        // "#12345".
        if(!TextUtils.isEmpty(order.getReferenceNumber())) {
            dropLayoutLine.setVisibility(View.VISIBLE);
            ViewUtils.setHidden(referenceLayout,false);
            ViewUtils.setHidden(referenceLine,false);
            tvReferenceNumber.setText(String.format("#%s", order.getReferenceNumber()));
        } else {
            dropLayoutLine.setVisibility(View.GONE);
            ViewUtils.setHidden(referenceLayout,true);
            ViewUtils.setHidden(referenceLine,true);
        }
        // The package's menu name is preferred, then the size's localized name. When neither
        // exists, the previous text stays.
        if (order.getPackage() != null && order.getPackage().getMenuName() != null) {
            itemTypeData.setText(order.getPackage().getMenuName());
        } else if (order.getSize() != null) {
            itemTypeData.setText(order.getSize().getName(getContext()));
        }

        if (!TextUtils.isEmpty(order.getNote())) {
            descriptionData.setText(order.getNote());
            ViewUtils.setHidden(descriptionData, false);
        } else {
            ViewUtils.setHidden(descriptionData, true);
        }

        // Attachments load only while the network is connected. The container is emptied before
        // loadPhotos adds fresh thumbnails.
        if (order.getAttachments() != null && order.getAttachments().size() > 0 && AppUtils.isNetworkConnected()) {
            llPhotos.removeAllViews();
            loadPhotos(order.getAttachments());
            ViewUtils.setHidden(parcelPhotosLayout, false);
        } else {
            ViewUtils.setHidden(parcelPhotosLayout, true);
        }

        if (order.isFragile()) {
            ViewUtils.setHidden(fragileRow, false);
            ViewUtils.setHidden(fragileLine, false);
        } else {
            ViewUtils.setHidden(fragileRow, true);
            ViewUtils.setHidden(fragileLine, true);
        }

        recipientNameData.setText(getRecipientName());


        // One ContextTask runs per delivery photo id. Each one appends its own thumbnail to
        // recipientIdImage and hides the "no customer id" text when its URL arrives.
        if (order.getDelivery_photo_ids() != null && order.getDelivery_photo_ids().size() > 0 && AppUtils.isNetworkConnected()) {
            recipientIdImage.removeAllViews();
            for (Long id : order.getDelivery_photo_ids()) {
                new ContextTask<String>(getContext()) {
                    private void openPhoto(String url, View v) {
                        ArrayList<String> photo = new ArrayList<>();
                        photo.add(url);
                        openImageViewer(photo, getString(R.string.customer_id));
                    }
                    @Override
                    public String call() throws Exception {
                        return userService.getImageUrl(id);
                    }
                    @Override
                    protected void onSuccess(String url) throws Exception {
                        super.onSuccess(url);

                        // A null or empty URL adds nothing. If every id fails, the "no customer
                        // id" text keeps the visibility it already had.
                        if (url == null || TextUtils.isEmpty(url)) return;
                        if (!isAdded() || !hasActivity()) return;

                        noCustomerId.setVisibility(View.GONE);

                        View.OnClickListener photoClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPhoto(url, v);
                            }
                        };

                        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                        // The view is inflated against recipientIdImage with attachToRoot false,
                        // so the container's layout params apply; it is then added by hand.
                        MyPhotoView photoView = (MyPhotoView) layoutInflater.inflate(R.layout.signature_image_view, recipientIdImage, false);
                        photoView.bindModel(null, false);
                        recipientIdImage.addView(photoView);

                        photoView.setOnClickListener(photoClickListener);
                        photoView.setImageUrl(url);
                    }
                }.execute();
            }
        } else {
            noCustomerId.setVisibility(View.VISIBLE);
        }

        // The signature is a single image. It is fetched only when a signature id exists and the
        // network is connected, and the container is cleared first.
        if (order.getDeliverySignatureId() != null && AppUtils.isNetworkConnected()) {
            recipientSignatureImage.removeAllViews();

            new ContextTask<String>(getContext()) {

                private void openSignature(String url, View v) {
                    ArrayList<String> photo = new ArrayList<>();
                    photo.add(url);
                    openImageViewer(photo, getString(R.string.recipient_signature));
                }

                @Override
                public String call() throws Exception {
                    return userService.getImageUrl(order.getDeliverySignatureId());
                }

                @Override
                protected void onSuccess(String url) throws Exception {
                    super.onSuccess(url);

                    if (url == null || TextUtils.isEmpty(url)) return;
                    if (!isAdded() || !hasActivity()) return;

                    // The placeholder is hidden only once a usable URL has arrived.
                    noSignatureId.setVisibility(View.GONE);

                    View.OnClickListener photoClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSignature(url, v);
                        }
                    };

                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    // The same inflation pattern as the ID photos, so the signature uses the
                    // container's layout params.
                    MyPhotoView photoView = (MyPhotoView) layoutInflater.inflate(R.layout.signature_image_view, recipientSignatureImage, false);
                    photoView.bindModel(null, false);
                    recipientSignatureImage.addView(photoView);

                    photoView.setOnClickListener(photoClickListener);
                    photoView.setImageUrl(url);
                }

            }.execute();
        } else {
            noSignatureId.setVisibility(View.VISIBLE);
        }


        // An empty label, which happens for a non-failed order with no actual delivery option,
        // hides the deliveredTo row.
        if (getDeliveryOptionLabel().isEmpty()) {
            deliveredTo.setVisibility(View.GONE);
        } else {
            deliveredTo.setVisibility(View.VISIBLE);
            deliveredTo.setText(getDeliveryOptionLabel());
        }

        String dodTitle = String.format("%s %s", AppUtils.formatDecimal(0.0), currencyCode);
        BigDecimal dodPrice = BigDecimal.ZERO;

        ChargeItem serviceCharge = order.getChargeItem(ChargeType.SERVICE);
        if (serviceCharge != null) {
            BigDecimal charge = serviceCharge.getCharge();
            boolean isPaid = serviceCharge.isPaid();
        }
        // Runs last, after currencyCode was set at the top of this method.
        updateTotalCollect();
    }


    /**
     * The icon comes from a case-insensitive match on the package name: "urgent", "same day",
     * "saver" or "fbs", and any other name, null included, gets next_business_day. For example,
     * "Same Day" picks same_day_icon. The package and its SERVICE charge must not be null, because
     * both are dereferenced directly.
     */
    private void updateServiceType() {
        PackageItem parcelType = order.getPackage();
        if ("urgent".equalsIgnoreCase(parcelType.getName()))
            imageServiceType.setImageResource(R.drawable.new_urgent_icon);
        else if ("same day".equalsIgnoreCase(parcelType.getName()))
            imageServiceType.setImageResource(R.drawable.same_day_icon);
        else if ("saver".equalsIgnoreCase(parcelType.getName()))
            imageServiceType.setImageResource(R.drawable.new_saver_icon);
        else if ("fbs".equalsIgnoreCase(parcelType.getName()))
            imageServiceType.setImageResource(R.drawable.ic_fbs);
        else
            imageServiceType.setImageResource(R.drawable.next_business_day);

        // The courier type's localized text is preferred over the raw package name, and "" is the
        // last resort.
        if (parcelType.getCourierType() != null) {
            nameServiceType.setText(parcelType.getCourierType().getText(Objects.requireNonNull(getActivity())));
        } else if (parcelType.getName() != null) {
            nameServiceType.setText(parcelType.getName());
        } else {
            nameServiceType.setText("");
        }
        // These three views are hidden on every render.
        deliveryService.setVisibility(View.GONE);
        vehicleTypeImage.setVisibility(View.GONE);
        fullPriceService.setVisibility(View.GONE);

        // The price uses a local currency code with the same "AED" fallback as the field.
        BigDecimal price = order.getChargeItem(ChargeType.SERVICE).getCharge();
        String currencyCode = order.getCurrency()!=null?order.getCurrency().getCode():"AED";
        priceService.setText(String.format("%s " + currencyCode, AppUtils.formatAmount(price)));
    }


    /**
     * Sends a location update request for this order id through RequestLocationTask, passing the
     * drop flag as given. onClick passes true when the status is in getPickupsStatuses(). A
     * success or error toast reports the outcome.
     */
    private void requestLocationUpdate(boolean drop) {
        new RequestLocationTask(getActivity(), this.userService, order.getId(), drop) {

            @Override
            protected void onSuccess(Boolean resp) throws Exception {
                super.onSuccess(resp);
                ToastUtils.showSuccess(getActivity(), getString(R.string.success_requestted));
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.showError(getActivity(), R.string.error);
            }
        }.start();
    }
    /**
     * When location permission is missing on API 23 and later, it asks for it, but does not wait
     * for the answer; dialing continues in the same call. With no number it stops. Otherwise it
     * marks the order as called, saves a TempPhoneRecord, and only after the save succeeds opens
     * the dialer.
     */
    private void dialNumber() {
        if (!AppUtils.hasLocationPermission(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        1001);
            }
        }


        if (TextUtils.isEmpty(number)) return;

        // These flags are set on the in-memory order object only.
        order.setCall(true);
        order.setCalledPhoneNumber(number);
        final TempPhoneRecord tempPhoneRecord = new TempPhoneRecord();
        // The caller and called names come from what showPhoneChooser set on the order just
        // before.
        tempPhoneRecord.setCalledName(order.getCalledName());
        tempPhoneRecord.setCallerName(order.getCallerName());

        tempPhoneRecord.setOrderId(order.getId());
        tempPhoneRecord.setNumber(number);
        // The record stores the order id, the number and the current time in epoch milliseconds.
        tempPhoneRecord.setTime(System.currentTimeMillis());
        RxSchedulers.applyObservableSchedulers(tempPhoneRecord.save(tempPhoneRecord)).subscribe(new SingleObserver<TempPhoneRecord>() {
            @Override
            public void onSuccess(TempPhoneRecord product) {
                timber.log.Timber.d("tempPhoneRecord id:%s", product.getId());
                try {
                    String num = "tel:" + number;
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to start the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(num));
                    intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the dialer cannot be started, the saved record is deleted, so no call is
                    // logged for a dial that never opened.
                    AbstractTempPhoneRecord.delete(tempPhoneRecord);
                }
            }

            @Override
            public void onError(Throwable e) {
                // When the save fails, the error is logged with the order id and the dialer is not
                // opened.
                timber.log.Timber.e(e, "error orderBarcodeSaved id:%s", order.getId());
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * Hands the URL list to ImageViewActivity under "order_photos", with the title shown above it.
     */
    private void openImageViewer(ArrayList<String> photos, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order_photos", photos);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Collects up to three valid phones from the sender location (isSender true) or the dropoff
     * location. A missing primary phone shows an error toast and stops. The caller and called
     * names are set on the order for dialNumber's record.
     */
    private void showPhoneChooser() {
        List<String> phones = new ArrayList<>();
        if (this.isSender) {
            number = "";
            com.miretor.wingdriver.db.model.Location location = order.getLocation(true);
            if (TextUtils.isEmpty(location.getValidPhone())) {
                ToastUtils.showError(getActivity(), R.string.sender_phone_not_valid);
                return;
            }
            number = location.getValidPhone();
            order.setCallerName("Sender(" + location.getContactName() + ")");
            order.setCalledName("Sender: ");

            // Each extra valid phone is appended and also becomes the current number. For example,
            // with the primary and third phones valid, phones is [primary, third] and number is
            // the third one until the dialog replaces it.
            phones.add(number);
            if (!TextUtils.isEmpty(location.getValidSecondPhone())) {
                number = location.getValidSecondPhone();
                phones.add(number);
            }
            if (!TextUtils.isEmpty(location.getValidThirdPhone())) {
                number = location.getValidThirdPhone();
                phones.add(number);
            }
        } else {
            number = "";
            com.miretor.wingdriver.db.model.Location location = order.getLocation(false);
            if (TextUtils.isEmpty(location.getValidPhone())) {
                ToastUtils.showError(getActivity(), R.string.recipient_phone_not_valid);
                return;
            }
            number = location.getValidPhone();
            order.setCallerName("Recipient (" + location.getContactName() + ")");
            order.setCalledName("Recipient: ");

            phones.add(number);
            if (!TextUtils.isEmpty(location.getValidSecondPhone())) {
                number = location.getValidSecondPhone();
                phones.add(number);
            }
            if (!TextUtils.isEmpty(location.getValidThirdPhone())) {
                number = location.getValidThirdPhone();
                phones.add(number);
            }
        }

        // The dialog is built in every case but shown only when there are several phones. A pick
        // goes through setNumberAndDial; with a single phone, dialNumber calls the primary
        // directly.
        Dialog dialog = new PhoneListDialog(getContext(), phones, chosen -> setNumberAndDial(chosen));
        if (phones.size() > 1) {
            dialog.show();
        } else {
            dialNumber();
        }
    }

    /**
     * Fills the payment section: the recipient-not-available row, the payer and fee rows, the
     * payment type, who pays, and the service, total and COD amounts with their paid state.
     */
    private void updatePaymentInfo() {
        //hide if not after arrived to customer
        if ((order.getStatus() == OUT_FOR_DELIVERY)
                || (order.getStatus() == ARRIVED_TO_DELIVERY_ADDRESS)
                || (order.getStatus() == RECIPIENT_NOT_AVAILABLE)
                || (order.getStatus() == OrderStatus.DELIVER_FAILED)) {
            // Only for these four statuses is getRecipientNotAvailable() read, and it must not be
            // null then.
            ifNotRecip_paymentTabRow.setVisibility(View.VISIBLE);
            ifNotRecip_paymentTabRowLine.setVisibility(View.VISIBLE);
            ifNotRecipMessage_payment.setText(order.getRecipientNotAvailable().getName(getActivity()));

        } else {
            ifNotRecip_paymentTabRow.setVisibility(View.GONE);
            ifNotRecip_paymentTabRowLine.setVisibility(View.GONE);
        }


        // Credit balance orders hide both the payer row and the delivery fee row, with their
        // divider lines.
        if (PaymentType.CREDIT_BALANCE.equals(order.getPaymentType())) {
            ViewUtils.setHidden(payerDoneRow, true);
            ViewUtils.setHidden(payerDoneLine, true);

            ViewUtils.setHidden(deliveryFeeLine, true);
            ViewUtils.setHidden(deliveryFeeRow, true);
        } else {
            ViewUtils.setHidden(payerDoneRow, false);
            ViewUtils.setHidden(payerDoneLine, false);
            ViewUtils.setHidden(deliveryFeeLine, false);
            ViewUtils.setHidden(deliveryFeeRow, false);
        }

        if (order.getPaymentType() != null) {
            cashStatus.setText(order.getPaymentType().getName(getActivity()));
        }
        Location address = order.getLocation(false);
        Location sender = order.getLocation(true);
        String requiredToDispay = "";

        PaymentType paymentType = order.getPaymentType();
        // For cash orders, the paying side's contact name is put before the payer name. For
        // example, a sender contact named N with SENDER as payer shows "N (" + payer name + ")".
        // Other cases show just the payer name.
        if (paymentType == PaymentType.CASH && order.getPayer() == PaymentDoneByType.SENDER) {
            if (sender != null && sender.getContactName() != null &&
                    !TextUtils.isEmpty(sender.getContactName())) {
                requiredToDispay = sender.getContactName();
            }
        } else if (order.getPaymentType() == PaymentType.CASH && order.getPayer() == PaymentDoneByType.RECIPIENT) {
            if (address != null && address.getContactName() != null &&
                    !TextUtils.isEmpty(address.getContactName())) {
                requiredToDispay = address.getContactName();
            }
        }

        doneBy.setText(!requiredToDispay.equals("") ? requiredToDispay + " (" + order.getPayer().getName() + ")" : order.getPayer().getName());

        // The promo code rows are hidden on every render.
        promoCodRow.setVisibility(View.GONE);
        promoCodLine.setVisibility(View.GONE);

        String currencyCode = order.getCurrency()!=null?order.getCurrency().getCode():"AED";
        BigDecimal transportAmount = BigDecimal.ZERO;

        ChargeItem serviceCharge = order.getChargeItem(ChargeType.SERVICE);
        // Without a SERVICE charge, the service status and transport views keep their previous
        // content.
        if (serviceCharge != null) {
            transportAmount = serviceCharge.getCharge();
            boolean isPaid = serviceCharge.isPaid();
            paymentStatusServiceButton.setText(isPaid ? R.string.payment_paid : R.string.payment_not_paid);
            paymentStatusServiceButton.setTextColor(Color.parseColor(isPaid ? "#5bb407" : "#ff1212"));
            transportData.setText(String.format("%s " + currencyCode, AppUtils.formatAmount(transportAmount)));
        }

        // The total defaults to "0 " plus the code when the order has no TOTAL charge.
        String totalTitle = "0 " + currencyCode;
        BigDecimal totalAmount = BigDecimal.ZERO;

        ChargeItem total = order.getChargeItem(ChargeType.TOTAL);
        if (total != null) {
            totalAmount = total.getCharge();
            totalTitle = String.format("%s " + currencyCode, AppUtils.formatAmount(totalAmount));
        }
        totalData.setText(totalTitle);

        BigDecimal collectAmount = BigDecimal.ZERO;
        ChargeItem cod = order.getChargeItem(ChargeType.COD);
        // The cash amount and its paid status are written only when a COD charge with an amount
        // exists.
        if (cod != null && cod.getCharge() != null) {
            collectAmount = cod.getCharge();
            collectCashData.setText(String.format("%s " + currencyCode, AppUtils.formatAmount(collectAmount)));
            boolean isPaid = cod.isPaid();
            paymentStatusCODButton.setText(isPaid ? R.string.payment_paid : R.string.payment_not_paid);
            paymentStatusCODButton.setTextColor(Color.parseColor(isPaid ? "#5bb407" : "#ff1212"));
        }

        // The COD row needs a strictly positive amount. A COD of exactly 0 still writes its text,
        // but the row stays hidden.
        if (collectAmount.compareTo(BigDecimal.ZERO) > 0) {
            codRow.setVisibility(View.VISIBLE);
            codLine.setVisibility(View.VISIBLE);
        } else {
            codRow.setVisibility(View.GONE);
            codLine.setVisibility(View.GONE);
        }
    }
    /**
     * Fills the receiver card from dropoffLocation. The flag drawable is "ic_" plus the lowercased
     * country short name from AppPreferences, not from the location, so sender and receiver always
     * get the same flag. For example, a short name "AE" loads "ic_ae".
     */
    private void bindReceiverInfo() {
        String code = AppPreferences.getCountryShortName();
        String flag = "ic_" + code.toLowerCase();
        Drawable d = ImageResizer.getDrawableByName(flag);
        receiverCountryFlag.setImageDrawable(d);
        receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (dropoffLocation != null && dropoffLocation.getAddress() != null) {
            // The address is run through Html.fromHtml, so markup in it is rendered instead of
            // shown as text.
            receiverAddress1.setText(Html.fromHtml(dropoffLocation.getAddress()));
        } else {
            receiverAddress1.setText("");
        }

        if (dropoffLocation != null && dropoffLocation.getDetails() != null) {
            receiverAddress2.setText(Html.fromHtml(dropoffLocation.getDetails()));
        } else {
            receiverAddress2.setText("");
        }
        String letter;
        // dropoffLocation must be non-null here, because the contact name is read without a null
        // check.
        if (!TextUtils.isEmpty(dropoffLocation.getContactName())) {
            receiverName.setText(dropoffLocation.getContactName());
            // The avatar shows the upper-cased first letter of the contact name, or "O" when there
            // is none, drawn round at size 70 in the default avatar colour.
            letter = dropoffLocation.getContactName().substring(0, 1).toUpperCase();
        } else {
            receiverName.setText("");
            letter = "O";
        }
        LetterIcon ic = LetterIcon.builder().buildRound(letter, AvatarColors.DEFAULT.getColor(), 70);
        imageReciver.setImageDrawable(ic);
    }
    /**
     * Fills the sender card from senderLocation with the same flag and avatar rules as the
     * receiver. Unlike the receiver card, it hides the second address line when there are no
     * details.
     */
    private void bindSenderInfo() {
        String code = AppPreferences.getCountryShortName();
        String flag = "ic_" + code.toLowerCase();
        Drawable d = ImageResizer.getDrawableByName(flag);
        senderCountryFlag.setImageDrawable(d);
        senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (senderLocation != null && senderLocation.getAddress() != null) {
            senderAddress1.setText(Html.fromHtml(senderLocation.getAddress()));
        } else {
            senderAddress1.setText("");
        }

        if (senderLocation != null && senderLocation.getDetails() != null) {
            senderAddress2.setText(Html.fromHtml(senderLocation.getDetails()));
            ViewUtils.setHidden(senderAddress2, false);
        } else {
            senderAddress2.setText("");
            ViewUtils.setHidden(senderAddress2, true);
        }
        String letter;
        // senderLocation must be non-null here for the same reason as in bindReceiverInfo.
        if (!TextUtils.isEmpty(senderLocation.getContactName())) {
            senderName.setText(senderLocation.getContactName());
            letter = senderLocation.getContactName().substring(0, 1).toUpperCase();
        } else {
            senderName.setText("");
            letter = "O";
        }
        LetterIcon ic = LetterIcon.builder().buildRound(letter, AvatarColors.DEFAULT.getColor(), 70);
        imageSender.setImageDrawable(ic);
    }

    /**
     * Writes the deadline time and colours it by how many hours separate creation from the
     * deadline. Under 25 hours gives material_red_400; over 24 and under 45 gives
     * button_background_pressed_start; anything else gives price_color. For example, 24.5 hours
     * takes the first branch, 30 hours the second and 45 hours the third.
     */
    private void updateDeadlineTime() {
        if (!isAdded()) return;
        if (order.getDeadlineTime() != null) {
            dropOffTimeData.setText(DateUtils.formatTime(order.getDeadlineTime()));

            double timingHours = DateUtils.getHoursBetween(order.getCreatedDate(), order.getDeadlineTime());
            if (timingHours < 25) {
                dropOffTimeData.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.material_red_400));
            } else if (timingHours > 24 && timingHours < 45) {
                dropOffTimeData.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.button_background_pressed_start));
            } else {
                dropOffTimeData.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.price_color));
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_phone:
                this.isSender = true;
                showPhoneChooser();
                break;
            case R.id.image_phone_to:
                this.isSender = false;
                showPhoneChooser();
                break;
            // The label changes to "update location" at once, before the request finishes.
            case R.id.requestLocationButton:
                requestLocationButton.setText(getString(R.string.update_location));
                requestLocationUpdate(OrderStatus.getPickupsStatuses().contains(order.getStatus()));
                break;
            case R.id.rl_laundry_btn:
                // The laundry page opens only while the status counts as pickup. It is started
                // from the activity, so the result for request code 6 goes to the activity's
                // onActivityResult, not this fragment's.
                if (OrderStatus.isPickup(order.getStatus())) {
                    Intent intent = new Intent(getActivity(), LaundryWebViewActivity.class);
                    intent.putExtra("order_number", order.getOrderNumber());
                    getActivity().startActivityForResult(intent, 6);
                }
                break;
            // The toggle flips collapsed and shows or hides llDetails to match.
            case R.id.toggle:
                if (collapsed) {
                    ViewUtils.setHidden(llDetails, false);
                    collapsed = false;
                } else {
                    collapsed = true;
                    ViewUtils.setHidden(llDetails, true);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it; the framework adds it to the container.
        return inflater.inflate(R.layout.order_details_view_v2, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters the order-update receiver when the fragment is destroyed.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This binding resolves the annotated fields in the activity's view hierarchy, which the
        // fragment's layout is part of once attached. Every field stays null until this line runs.
        ButterKnife.bind(this, Objects.requireNonNull(getActivity()));
        // Every newly created view starts with the details section marked collapsed.
        collapsed = true;

        requestLocationButton.setOnClickListener(this);
        imagePhone.setOnClickListener(this);
        imagePhoneTo.setOnClickListener(this);
        toggleView.setOnClickListener(this);
        laundryBtn.setOnClickListener(this);

        this.isLaundry = false;
        order = getArguments().getParcelable("order");
        settings = (MarketplaceSettings) getArguments().getSerializable("marketplace_settings");
        // When there is no order, the activity is asked to finish. The steps below still run, and
        // updateViews returns at its null check.
        if (order == null) {
            getActivity().finish();
        }

        FontUtils.applyFont("fonts/Blogger_Sans.otf", orderStatusNameId, tripInfoTitle, senderName, fromTitle,
                senderAddress1, senderAddress2, receiverName, toTitle, receiverAddress1, receiverAddress2, nameServiceType, serviceTypeTitle, priceService,
                deliveryService, fullPriceService, datePlacedTitle, datePlacedData, pickupTimeTitle, pickUpTimeData,
                dropOffTimeData, dropTimeTitle, pickupAttemptTitle, pickUpAttemptCount,
                dropAttemptTitle, dropAttemptCount, parcelInfoTitle, parcelTypeTitle,
                itemTypeData, descriptionTitle, descriptionData, parcelPhotoTitle,
                fragileTitle, recipientInfoTitle, recipientNameTitle, recipientNameData,
                customerIdTitle, noCustomerId, recipientSignTitle, noSignatureId,
                deliveryStatusTitle, deliveredTo, tv_title_laundry, tv_count_laundry, laundryCharge, laundryTitle);

        // Unregistering first means a recreated view never leaves the receiver registered twice.
        // It then listens for "order-event-update".
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getContext())).registerReceiver(mMessageReceiver, new IntentFilter("order-event-update"));
        // First render. Later renders come only from the broadcast receiver.
        updateViews();
    }
}
