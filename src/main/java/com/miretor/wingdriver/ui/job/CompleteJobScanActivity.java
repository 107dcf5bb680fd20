/*
 * Lets a driver confirm a pickup job by scanning each order's barcode, either with a camera
 * fragment or with an EMDK hardware scanner when the "laserScan" extra is set. Orders arrive
 * through OrderDataHolder or are loaded by job id. Every scanned code goes through
 * onBarcodeScanned into processScannedOrder, which keeps three lists in step: orderList holds the
 * job's orders, scaneOrderList holds the accepted scans, and orderDTOList holds one status record
 * per order. From there the driver either opens the failure reason dialog or collects sender-paid
 * cash service charges, which leads to the signature screen.
 */
package com.miretor.wingdriver.ui.job;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.ChargeType;
import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.JobRefresh;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.PaymentDoneByType;
import com.miretor.wingdriver.data.PaymentType;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.ChargeItem;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.transfer.BarcodeReader2;
import com.miretor.wingdriver.utility.AppPreferences;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.SimpleTextWatcher;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes on the EMDK manager, scanner data, scanner status and connection listener roles as well as
 * the camera reader's listener, so both scanning paths end in the same onBarcodeScanned entry
 * point.
 */
public class CompleteJobScanActivity extends BaseActivity2 implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener, BarcodeManager.ScannerConnectionListener, BarcodeReader2.BarcodeListener {

    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.fab_sign)
    FloatingActionButton fab_sign;

    @BindView(R.id.failedButton)
    Button failedButton;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.card_awb)
    CardView cardAwb;

    @BindView(R.id.et_awb)
    EditText etAwb;

    @BindView(R.id.failedLayout)
    LinearLayout failedLayout;

    @BindView(R.id.orderListLayout)
    LinearLayout orderListLayout;

    @BindView(R.id.textNotScanned)
    TextView textNotScanned;

    @BindView(R.id.scannerLayout)
    View scannerLayout;

    @BindView(R.id.cameraLayout)
    RelativeLayout cameraLayout;

    /**
     * Replaced by a fresh manager on every accepted scan in processScannedOrder, so this one only
     * serves the first layout.
     */
    private LinearLayoutManager layoutManager;
    /**
     * All orders of the job, in the order they were handed over or loaded; scanned codes are
     * matched against it case-insensitively.
     */
    private List<OrderItem> orderList;
    /**
     * Stays null until camera permission is present or in laser mode, so every pause, resume and
     * beep call below checks for null.
     */
    private BarcodeReader2 barcodeReader2;
    /**
     * Sentinel passed to onBarcodeScanned only to reset the "0 of N" counter; it is never matched
     * against orders.
     */
    private static String defaultOrderNumber = "0000000000";
    /**
     * One record per orderList entry, in the same order, carrying status and scanned flag to the
     * reason dialog and the signature screen.
     */
    private ArrayList<OrderJobStatusDTO> orderDTOList;

    /**
     * Called only once camera and storage permissions are known to be granted, either directly or
     * from the permission callback.
     */
    private void initBarcodeReader() {
        barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
    }

    /**
     * Linear case-insensitive search that updates only the first matching record; an unknown
     * number leaves the list unchanged.
     */
    private void markOrderPickedUp(String orderNumber) {
        for (int i = 0; i < orderDTOList.size(); i++) {
            if (orderNumber.equalsIgnoreCase(orderDTOList.get(i).getOrderNumber())) {
                orderDTOList.get(i).setStatus(OrderStatus.PICKED_UP);
                orderDTOList.get(i).setScanned(true);
                break;
            }
        }
    }

    /**
     * Enum singleton that passes an order list from one activity instance to the next without
     * putting it in the intent; callers check hasData before getData because a read empties it.
     */
    public enum OrderDataHolder {
        INSTANCE;

        private List<OrderItem> mObjectList;

        /**
         * A second call after a read returns null, so each list handed over is consumed by exactly
         * one onCreate.
         */
        public static List<OrderItem> getData() {
            List<OrderItem> objectList = INSTANCE.mObjectList;
            // clear the held list once it has been fetched so it can be released
            INSTANCE.mObjectList = null;
            return objectList;
        }

        public static boolean hasData() {
            return INSTANCE.mObjectList != null ;
        }

        public static void setData(List<OrderItem> objectList) {
            INSTANCE.mObjectList = objectList;
        }
    }

    /**
     * Accepted scans in scan order; processScannedOrder adds an order here only if it is not
     * already present, so the size is the scanned count shown in the counter.
     */
    private List<OrderItem> scaneOrderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complate_job_scan_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        setNavigationEnabled(false);
        FontUtils.setFont("fonts/Blogger_Sans.otf", tvOrderCount);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        orderList = new ArrayList<>();
        scaneOrderList = new ArrayList<>();
        orderDTOList = new ArrayList<>();

        // Without an intent there is no job id or mode to work with, so the screen stays empty.
        if (getIntent() == null) {
            return;
        }
        // A missing extra yields 0, which the jobId check below treats as "no job".
        Long jobId = getIntent().getLongExtra("jobId", 0L);

        // Chooses between the camera fragment path and the EMDK hardware scanner path further
        // down.
        boolean laserScan = getIntent().getBooleanExtra("laserScan",false);

        // Reads the list handed over by a previous instance, for example the one recreated after
        // loading below.
        if (OrderDataHolder.hasData()) {
            orderList = OrderDataHolder.getData();
        }


        // Returning here skips all listener and scanner setup, so the buttons stay inert.
        if (jobId == 0) {
            return;
        }

        // With no handed-over orders, job items are loaded by jobId. The result replaces orderList
        // in onSuccess; a non-empty one is handed over again and the screen recreated, which then
        // sets up with it. A load failure closes the screen.
        if (orderList == null || orderList.size() == 0) {
            new JobItemsLoader(CompleteJobScanActivity.this, userService, jobId) {

                @Override
                protected void onSuccess(ArrayList<OrderItem> orderItems) throws Exception {
                    super.onSuccess(orderItems);

                    orderList = orderItems;
                    if (orderList != null && orderList.size() > 0) {
                        OrderDataHolder.setData(orderList);
                        recreate();
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    finish();
                }
            }.loadJobItems();
        }


        // Setup runs only with a non-empty list; when the list had to be loaded, it runs in the
        // recreated instance instead.
        if (orderList.size() > 0) {
            Double totalAmount = 0d;
            for (OrderItem orderItem : orderList) {
                totalAmount = totalAmount + orderItem.getAmount().doubleValue();

                // Records start unscanned with the order's current status; processScannedOrder
                // flips them to PICKED_UP and scanned.
                OrderJobStatusDTO orderJobStatusDTO = new OrderJobStatusDTO();
                orderJobStatusDTO.setOrderNumber(orderItem.getOrderNumber());
                orderJobStatusDTO.setOrderId(orderItem.getId());
                orderJobStatusDTO.setStatus(orderItem.getStatus());
                orderJobStatusDTO.setScanned(false);
                orderDTOList.add(orderJobStatusDTO);
            }

            fab_sign.setOnClickListener(view -> {
                onReceivePaymentClick(view);
            });
            failedButton.setOnClickListener(view -> {
                onFailedButtonClick(view);
            });

            // Shows "0 of N", hides the sign button and shows the failed layout before any scan
            // arrives.
            onBarcodeScanned(defaultOrderNumber);

            // Camera mode hides the manual AWB card; the reader is looked up only after the
            // permission check succeeds.
            if (!laserScan) {

                ViewUtils.setGone(cardAwb, true);
                checkPermissions();
            } else {

                // Registers this activity as the EMDK listener; the manager itself arrives later
                // in onOpened, and a failure status closes the screen.
                try {
                    // Get an instance of EMDKManager
                    EMDKResults results = EMDKManager.getEMDKManager(getApplicationContext(), this);

                    // Check the return status
                    if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                        // Didn't get an instance of EMDKManager. So, do not proceed with the application
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Laser mode removes the camera fragment, and initBarcodeReader is never called,
                // so barcodeReader2 stays null here.
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.barcode_scanner)).commit();

                ViewUtils.setGone(scannerLayout, true);
                ViewUtils.setVisible(etAwb, true);

                // With the camera preview gone, the container shrinks to fit the AWB field.
                cameraLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Lets codes typed or injected as keystrokes be processed: once the text is longer
                // than 11 characters, for example on the 12th character of a 12-character AWB, it
                // is scanned and the field cleared. Clearing fires this watcher again with empty
                // text, which the length check ignores.
                etAwb.addTextChangedListener(new SimpleTextWatcher() {

                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);

                        String code = s.toString();

                        if (!TextUtils.isEmpty(code) && code.length() > 11) {
                            onBarcodeScanned(code);
                            etAwb.setText("");
                        }
                    }
                });


            }
        }


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void onReceivePaymentClick(View view) {
        showReceivePaymentDialog(getResources().getString(R.string.confirm_payment_receive));
    }

    private void onFailedButtonClick(View view) {
        showFailedDialog();
    }

    /**
     * Confirming the failure does not change any order here; it only opens the reason dialog with
     * the current records.
     */
    private void onFailedConfirm(MaterialDialog dialog, DialogAction dialogAction) {
        showReasonDialog();
    }

    /**
     * Used by the error dialog's OK button: posts a JobRefresh event for subscribers to reload,
     * then closes the screen.
     */
    private void onFinishConfirm(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
        EventBus.getDefault().post(new JobRefresh());
        finish();
    }

    /**
     * Order of steps: the dialog is dismissed, then the charge items built in
     * showReceivePaymentDialog are submitted; their success opens the signature screen, which also
     * finishes this activity.
     */
    private void onReceivePaymentConfirm(List senderChargeItems, MaterialDialog dialog, DialogAction dialogAction) {

        dialog.dismiss();

        submitReceivePayment(senderChargeItems);
    }

    /**
     * Handles one code on the UI thread. An empty or unknown code shows "not found"; a known code
     * already in scaneOrderList shows "already scanned"; otherwise the order and its record become
     * PICKED_UP and the order is appended. Only a newly accepted scan refreshes the counter and
     * list. For example, with orders A and B, scanning "a" gives "1 of 2", and scanning "A" again
     * is rejected. Every exit resumes the camera reader paused in onBarcodeRead.
     */
    private void processScannedOrder(String orderNumber) {

        if (TextUtils.isEmpty(orderNumber)) {
            showNotFoundToast();

            if (barcodeReader2 != null) {
                barcodeReader2.resumeScanning();
            }

            return;
        }

        boolean found = false;

        for (OrderItem orderItem : orderList) {
            if (orderNumber.equalsIgnoreCase(orderItem.getOrderNumber())) {

                // Both branches apply the same updates; this one first searches the earlier scans
                // for a duplicate, and the else branch skips the search when nothing is scanned
                // yet.
                if (scaneOrderList.size() > 0) {

                    found = false;
                    for (OrderItem scanedorderItem : scaneOrderList) {
                        if (scanedorderItem.getOrderNumber().equalsIgnoreCase(orderNumber)) {
                            found = true;
                            break;
                        } else {
                            found = false;
                        }
                    }

                    if (found) {

                        showAlreadyScannedToast();
                        if (barcodeReader2 != null) {
                            barcodeReader2.resumeScanning();
                        }

                        return;
                    } else {
                        showScanOkToast();
                        orderItem.setStatus(OrderStatus.PICKED_UP);

                        markOrderPickedUp(orderItem.getOrderNumber());

                        scaneOrderList.add(orderItem);
                    }

                } else {

                    orderItem.setStatus(OrderStatus.PICKED_UP);

                    markOrderPickedUp(orderItem.getOrderNumber());

                    scaneOrderList.add(orderItem);

                    showScanOkToast();
                }


                // Marks the code as matched for the check below, whichever branch accepted it.
                found = true;
                break;
            }
        }

        // Reached only when no order number matched, since the duplicate case has already
        // returned.
        if (!found) {
            showNotFoundToast();

            if (barcodeReader2 != null) {
                barcodeReader2.resumeScanning();
            }

            return;
        }

        // Counter format receives the scanned count and the total, for example "3" of "5".
        tvOrderCount.setText(String.format(getResources().getString(R.string.scanned_count), String.valueOf(scaneOrderList.size()), String.valueOf(orderList.size())));
        // After the first accepted scan the sign button replaces the failed layout, so failing the
        // job is offered only while nothing is scanned.
        ViewUtils.setGone(fab_sign, false);
        failedLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // A new adapter and layout manager are attached on each accepted scan instead of notifying
        // the existing adapter.
        ScannedOrderAdapter orderAdapter = new ScannedOrderAdapter(scaneOrderList);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(orderAdapter);


        // Restarts camera detection after the pause taken in onBarcodeRead.
        if (barcodeReader2 != null) {
            barcodeReader2.resumeScanning();
        }
    }

    /**
     * Confirmation step before failing; only the positive button leads on, to the reason dialog.
     */
    private void showFailedDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.title(R.string.failed_alert_dialog_title);
        builder.titleGravity(GravityEnum.CENTER);
        builder.titleColor(ContextCompat.getColor(this, R.color.text_color));
        builder.content(R.string.failed_alert_dialog_desc);

        builder.positiveText(R.string.fail_button);

        builder.positiveColor(Color.RED);

        builder.negativeColor(Color.parseColor("#7f8080"));
        builder.negativeText(R.string.cancel_upper);


        builder.onPositive((dialog, action) -> onFailedConfirm(dialog, action));
        builder.onNegative((dialog, action) -> dialog.dismiss());


        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Sends the whole record list, including scanned flags, plus the two flags
     * FailedOrdersReasonDialog reads from its arguments.
     */
    private void showReasonDialog() {

        Bundle bundle = new Bundle();
        bundle.putSerializable("orderList", orderDTOList);
        bundle.putBoolean("showCancelButton", true);
        bundle.putBoolean("closeActivity", true);

        FailedOrdersReasonDialog failedOrdersReasonDialog = new FailedOrdersReasonDialog();
        failedOrdersReasonDialog.setArguments(bundle);
        failedOrdersReasonDialog.show(getSupportFragmentManager(), "reason_list_dialog");

    }

    /**
     * Hands the scanned count and records to the signature screen and finishes, so going back does
     * not reopen scanning.
     */
    private void openSignatureActivity() {

        Intent intent = new Intent(this, PickupSignatureJobActivity.class);
        intent.putExtra("order_scan_count", scaneOrderList.size());
        intent.putExtra("orderDTOList",orderDTOList);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the accepted scans; it keeps a reference to the list it is given rather than copying
     * it.
     */
    public class ScannedOrderAdapter extends RecyclerView.Adapter<ScannedOrderAdapter.ScannedOrderViewHolder> {

        private List<OrderItem> itemList;

        public ScannedOrderAdapter(List<OrderItem> orderList) {
            this.itemList = orderList;
        }

        @Override
        public ScannedOrderAdapter.ScannedOrderViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scaned_order_item_view, parent, false);
            return new ScannedOrderAdapter.ScannedOrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ScannedOrderAdapter.ScannedOrderViewHolder holder,int position) {

            OrderItem orderItem = itemList.get(position);

            // The icon follows the courier type, with the "fbs" package name checked only when the
            // type is none of the three listed; without a package or courier type the icon is not
            // set.
            if(orderItem.getPackageItem() != null && orderItem.getPackageItem().getCourierType()!=null){

                if(CourierType.BULLET.equals(orderItem.getPackageItem().getCourierType())){
                    holder.statusImage.setImageResource(R.drawable.urgent_icon);
                }else if(CourierType.SAME_DAY.equals(orderItem.getPackageItem().getCourierType())){
                    holder.statusImage.setImageResource(R.drawable.same_day_icon);
                }else if(CourierType.IN_5_DAYS.equals(orderItem.getPackageItem().getCourierType())){
                    holder.statusImage.setImageResource(R.drawable.saver_icon);
                }else if("fbs".equalsIgnoreCase(orderItem.getPackageItem().getName())){
                    holder.statusImage.setImageResource(R.drawable.ic_fbs);
                }else{
                    holder.statusImage.setImageResource(R.drawable.next_business_day);
                }

            }

            holder.orderNumber.setText(orderItem.getOrderNumber());

            // Builds "<courier text> | <menu name> | <capacity>", leaving out each part whose
            // value is null; without a courier type the service text is not set.
            if (orderItem.getPackageItem() != null && orderItem.getPackageItem().getCourierType() != null) {
                String service = orderItem.getPackageItem().getCourierType().getText(CompleteJobScanActivity.this);
                if (orderItem.getPackageItem().getMenuName() != null) {
                    service = service + " | " + orderItem.getPackageItem().getMenuName();
                }

                if (orderItem.getPackageItem().getCapacity() != null) {
                    service = service + " | " + orderItem.getPackageItem().getCapacity();
                }

                holder.service.setText(service);

            }

            Currency currency = orderItem.getCurrency();
            // The formatted amount, then a space and the order's currency code.
            String price = String.format("%s " + currency.getCode(), AppUtils.formatAmount(orderItem.getAmount()));

            holder.price.setText(price);
        }

        public class ScannedOrderViewHolder extends RecyclerView.ViewHolder {

            TextView orderNumberTitle;
            TextView orderNumber;
            TextView service;
            TextView price;
            ImageView statusImage;

            ScannedOrderViewHolder(View itemView) {
                super(itemView);

                statusImage = itemView.findViewById(R.id.image_status);
                orderNumberTitle = itemView.findViewById(R.id.tvOrderNumberTitle);
                orderNumber = itemView.findViewById(R.id.tvOrderNumber);
                service = itemView.findViewById(R.id.tvService);
                price = itemView.findViewById(R.id.tvPrice);

                FontUtils.setFonts("fonts/Blogger_Sans.otf", orderNumberTitle, orderNumber, service, price);


            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }

    /**
     * Sums the service charges that must still be collected in cash from senders among the scanned
     * orders. An order counts if it is cash, paid by the sender and its SERVICE charge is not yet
     * paid, and only its first SERVICE charge item is taken. For example, two such orders with
     * charges 10 and 15 give a total of 25 and two paid-charge records. The currency starts as the
     * driver's and ends as the last counted order's.
     */
    private void showReceivePaymentDialog(String msg) {

        Currency currency = new Currency();
        currency.setCode(AppPreferences.getDriver().getCurrency());

        BigDecimal totalCharge = BigDecimal.ZERO;
        // One record per counted order, marking its SERVICE charge paid by the sender, for
        // submitReceivePayment.
        List<ReceiveChargeItem> receiveChargeItems = new ArrayList();
        for (OrderItem orderItem : scaneOrderList) {

            if (orderItem.getPaymentType() == PaymentType.CASH && PaymentDoneByType.SENDER.equals(orderItem.getPayer()) && !orderItem.isChargeItemPaid(ChargeType.SERVICE)) {
                currency = orderItem.getCurrency();
                if (orderItem.getChargeItems() != null) {
                    for (ChargeItem chargeItem : orderItem.getChargeItems()) {

                        if (orderItem.getPayer() == PaymentDoneByType.SENDER && ChargeType.SERVICE.equals(chargeItem.getChargeType())) {

                            totalCharge = totalCharge.add(chargeItem.getCharge());

                            ReceiveChargeItem receiveChargeItem = new ReceiveChargeItem();
                            receiveChargeItem.setOrderId(orderItem.getId());
                            receiveChargeItem.setChargeType(ChargeType.SERVICE);
                            receiveChargeItem.setPaid(true);
                            receiveChargeItem.setPayer(PaymentDoneByType.SENDER);
                            receiveChargeItems.add(receiveChargeItem);
                            break;
                        }
                    }
                }
            }
        }

        // compareTo below 1 means a total of zero or less, so nothing is due and the flow skips
        // straight to the signature screen.
        if (totalCharge.compareTo(BigDecimal.ZERO) < 1) {
            openSignatureActivity();
            return;
        }

        // Shows the total in the chosen currency; "yes" submits the records, and "no" only closes
        // the dialog, leaving the driver on this screen.
        View dialogView = getLayoutInflater().inflate(R.layout.sender_recieve_dialog, null);

        TextView totalAmountTextView = dialogView.findViewById(R.id.totalAmount);

        totalAmountTextView.setText(String.format("%s " + currency.getCode(), AppUtils.formatAmount(totalCharge)));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(msg);
        builder.customView(dialogView,false);
        builder.positiveText(R.string.yes_receive);
        builder.negativeText(R.string.no_receive);
        // Keeps the dialog from being dismissed by a stray tap, so the driver must answer it.
        builder.canceledOnTouchOutside(false);
        builder.titleColor(ContextCompat.getColor(CompleteJobScanActivity.this, R.color.text_color));
        builder.titleGravity(GravityEnum.CENTER);
        builder.onPositive((dialog, action) -> onReceivePaymentConfirm(
                receiveChargeItems, dialog, action));
        builder.onNegative((dialog, action) -> dialog.dismiss());
        builder.positiveColor(Color.parseColor("#2e3359"));
        builder.negativeColor(Color.parseColor("#2e3359"));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Sends the paid-charge records; a non-null result opens the signature screen. A 401 shows the
     * base activity's logged-in dialog, other request errors show the server message, I/O errors
     * show the no-connection text, and anything else shows a toast.
     */
    private void submitReceivePayment(List<ReceiveChargeItem> chargeItems) {

        new ChargeItemsUpdater(CompleteJobScanActivity.this, userService, chargeItems) {

            @Override
            protected void onSuccess(Boolean result) throws Exception {

                super.onSuccess(result);
                if (result != null) {
                    openSignatureActivity();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);

                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        // The loader's context is this activity, which is why the cast to
                        // BaseActivity2 holds.
                        BaseActivity2 baseActivity = (BaseActivity2) getContext();
                        baseActivity.showAlreadyLoggedInDialog(baseActivity);
                    } else {
                        // The error dialog's OK button runs onFinishConfirm, so acknowledging the
                        // error also closes this screen.
                        showErrorDialog(requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    showErrorDialog(getString(R.string.no_internet_con));
                } else {
                    ToastUtils.showToast(CompleteJobScanActivity.this, R.string.error);
                }
            }

        }.updateChargeItems();
    }

    /**
     * Shared entry point for camera, EMDK and text-field codes. The sentinel updates views
     * directly and is used only from onCreate; real codes go through runOnUiThread so that
     * callbacks on other threads update views on the UI thread.
     */
    private void onBarcodeScanned(String barcode) {

        // the default order number only resets the scanned counter
        if (barcode.equalsIgnoreCase(defaultOrderNumber)) {

            tvOrderCount.setText(String.format(
                getResources().getString(R.string.scanned_count),
                "0", String.valueOf(orderList.size()))
            );

            ViewUtils.setGone(fab_sign, true);
            failedLayout.setVisibility(View.VISIBLE);
        } else {

            runOnUiThread(
                () -> processScannedOrder(barcode)
            );
        }
    }

    /**
     * Pauses the camera before handling the code so that no second detection arrives while this
     * one is processed; processScannedOrder resumes it on every path.
     */
    @Override
    public void onBarcodeRead(Barcode barcode) {

        if (barcodeReader2 != null) {
            barcodeReader2.pauseScanning();
        }

        String code = barcode.displayValue;
        if (barcodeReader2 != null) {
            barcodeReader2.playBeep();
        }

        onBarcodeScanned(code);

    }

    @Override
    public void onBarcodesRead(List<Barcode> barcodes) {

    }

    @Override
    public void onReaderCleared() {

    }

    /**
     * check storage and camera permissions
     */
    private void checkPermissions() {
        if (!AppUtils.hasStoragePermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request 1002 asks for storage and camera together; 1005 asks for the camera
                // alone when storage is already granted.
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);
            }
        } else if (!AppUtils.hasCameraPermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
            }
        } else {
            initBarcodeReader();
        }
    }

    /**
     * Request 1002 needs all three grants and 1005 needs its one; any denial leaves barcodeReader2
     * null, so the camera path never delivers codes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty results
        if (requestCode == 1002 && grantResults.length >= 3
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            initBarcodeReader();
        } else if (requestCode == 1005 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initBarcodeReader();
        }
    }


    /**
     * Log a scanner status message
     */

    private void logScannerStatus(String status) {
        // Scanner messages go to the debug log only; nothing here reaches the UI.
        timber.log.Timber.d("Scanner: %s", status);
    }


    /**
     * Filled from the barcode manager; enableScanner and onConnectionChange read the entry at
     * scannerIndex.
     */
    private List<ScannerInfo> deviceList = null;
    /**
     * Only read in the code shown, so the first supported device is always the one used.
     */
    private int scannerIndex = 0; // Keep the selected scanner
    /**
     * Last IDLE, WAITING, SCANNING, DISABLED or ERROR message, also repeated in connection-change
     * logs for other devices.
     */
    private String statusString = "";
    /**
     * Read in the IDLE state to choose a one-shot soft trigger instead of the hardware trigger;
     * cleared after one use.
     */
    private boolean bSoftTriggerSelected = false;
    /**
     * When set, the IDLE state applies the decoder configuration once and then clears it.
     */
    private boolean bDecoderSettingsChanged = false;
    /**
     * Set while the selected external scanner is disconnected; the IDLE state does not start a
     * read in that case.
     */
    private boolean bExtScannerDisconnected = false;

    // The EMDK manager object
    private EMDKManager emdkManager = null;
    /**
     * Obtained from emdkManager; null until initBarcodeManager succeeds.
     */
    private BarcodeManager barcodeManager = null;
    /**
     * Non-null only while enabled; enableScanner and disableScanner rely on null meaning "no
     * active device".
     */
    private Scanner scanner = null;

    //region Lifecycle

    @Override
    protected void onResume() {
        super.onResume();

        // The application is in foreground
        if (emdkManager != null) {
            // Acquire the barcode manager resources
            initBarcodeManager();

            // Enumerate supported devices
            loadSupportedDevices();

            // Enable the scanner
            enableScanner();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The application is in background

        //Release all the resources
        disableScanner();
        releaseEmdkManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Release all the resources
        if (emdkManager != null) {
            emdkManager.release();
            emdkManager = null;
        }
    }

    //endregion

    //region EMDK

    @Override
    public void onOpened(EMDKManager emdkManager) {
        this.emdkManager = emdkManager;

        // Acquire the barcode manager resources
        initBarcodeManager();

        // Enumerate scanner devices
        loadSupportedDevices();

        bSoftTriggerSelected = false;
        bExtScannerDisconnected = false;

        disableScanner();
        enableScanner();

    }

    @Override
    public void onClosed() {
        if (emdkManager != null) {
            // Release EMDK manager
            emdkManager.release();
            emdkManager = null;
        }
    }

    /**
     * Callers make sure emdkManager is set; the connection listener routes external scanner
     * changes to onConnectionChange.
     */
    private void initBarcodeManager() {
        // Get the feature object such as BarcodeManager object for accessing the feature.
        barcodeManager = (BarcodeManager) emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);

        // Add external scanner connection listener.
        if (barcodeManager != null) {
            barcodeManager.addConnectionListener(this);
        }
    }

    private void loadSupportedDevices() {
        // Enumerate scanner devices
        if (barcodeManager != null) {
            deviceList = barcodeManager.getSupportedDevicesInfo();
        }
    }

    /**
     * Does nothing while a scanner is already active. It takes the device at scannerIndex,
     * attaches the data and status listeners, then enables it. On an enable failure it calls
     * disableScanner, which resets the field to null so a later call can retry. Reads start from
     * onStatus once the device reports IDLE.
     */
    private void enableScanner() {
        if (scanner == null) {
            if ((deviceList != null) && (deviceList.size() != 0)) {
                if (barcodeManager != null) {
                    scanner = barcodeManager.getDevice(deviceList.get(scannerIndex));
                }
            } else {
                logScannerStatus("Failed to get the specified scanner device! Please close and restart the application.");
                return;
            }

            if (scanner != null) {
                scanner.addDataListener(CompleteJobScanActivity.this);
                scanner.addStatusListener(CompleteJobScanActivity.this);

                try {
                    scanner.enable();
                } catch (ScannerException e) {
                    logScannerStatus(e.getMessage());
                    disableScanner();
                }
            } else {
                logScannerStatus("Failed to initialize the scanner device.");
            }
        }
    }

    /**
     * The field is nulled even if disable or release throws, so the next enableScanner always
     * builds a new device.
     */
    private void disableScanner() {
        if (scanner != null) {
            try {
                scanner.disable();
                scanner.release();
            } catch (Exception e) {
                logScannerStatus(e.getMessage());
            }
            scanner = null;
        }
    }

    /**
     * Frees only the barcode feature; the manager object is kept for onResume.
     */
    private void releaseEmdkManager(){
        if(emdkManager!=null){
            emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
        }
    }

    //endregion

    //region ScannerListener

    @Override
    public void onData(ScanDataCollection scanDataCollection) {

        if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {

            ArrayList<ScanDataCollection.ScanData> scanData = scanDataCollection.getScanData();

            for (ScanDataCollection.ScanData data : scanData) {
                String scannedData = data.getData();

                onBarcodeScanned(scannedData);

            }

            runOnUiThread(() -> etAwb.setText(""));

        }
    }


    @Override
    public void onStatus(StatusData statusData) {
        StatusData.ScannerStates state = statusData.getState();
        switch (state) {
            case IDLE:
                statusString = statusData.getFriendlyName() + " is enabled and idle...";
                logScannerStatus(statusString);
                if (bSoftTriggerSelected) {
                    scanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
                    bSoftTriggerSelected = false;
                } else {
                    scanner.triggerType = Scanner.TriggerType.HARD;
                }
                if (bDecoderSettingsChanged) {
                    applyDecoderConfig();
                    bDecoderSettingsChanged = false;
                }
                if (!scanner.isReadPending() && !bExtScannerDisconnected) {
                    try {
                        scanner.read();
                    } catch (ScannerException e) {
                        logScannerStatus(e.getMessage());
                    }
                }
                break;
            case WAITING:
                statusString = "Scanner is waiting for trigger press...";
                logScannerStatus(statusString);
                break;
            case SCANNING:
                statusString = "Scanning...";
                logScannerStatus(statusString);
                break;
            case DISABLED:
                statusString = statusData.getFriendlyName() + " is disabled.";
                logScannerStatus(statusString);
                break;
            case ERROR:
                statusString = "An error has occurred.";
                logScannerStatus(statusString);
                break;
            default:
                break;
        }
    }

    //endregion

    @Override
    public void onConnectionChange(ScannerInfo scannerInfo, BarcodeManager.ConnectionState connectionState) {

        String status;
        String scannerName = "";
        status = connectionState.toString();
        String scannerNameExtScanner = scannerInfo.getFriendlyName();

        if (deviceList.size() != 0) {
            scannerName = deviceList.get(scannerIndex).getFriendlyName();
        }

        if (scannerName.equalsIgnoreCase(scannerNameExtScanner)) {
            switch (connectionState) {
                case CONNECTED:
                    bSoftTriggerSelected = false;
                    synchronized (lock) {
                        enableScanner();
                        bExtScannerDisconnected = false;
                    }
                    break;
                case DISCONNECTED:
                    bExtScannerDisconnected = true;
                    synchronized (lock) {
                        disableScanner();
                    }
                    break;
                default:
                    break;
            }
            logScannerStatus(scannerNameExtScanner + ":" + status);
        } else {
            bExtScannerDisconnected = false;
            logScannerStatus(statusString + " " + scannerNameExtScanner + ":" + status);
        }

    }

    /**
     * Taken only by the connection callbacks around enabling and disabling; the lifecycle methods
     * call the same methods without it.
     */
    private final Object lock = new Object();


    /**
     * Apply Decoder configuration to the scanner
     */
    private void applyDecoderConfig() {
        ScannerConfig config = null;
        if (scanner != null) {
            try {
                config = scanner.getConfig();

                // Enable the decoders
                config.decoderParams.ean8.enabled = true;
                config.decoderParams.ean13.enabled = true;
                config.decoderParams.code39.enabled = true;
                config.decoderParams.code128.enabled = true;

                // Apply the configuration
                scanner.setConfig(config);
            } catch (ScannerException e) {
                logScannerStatus(e.getMessage());
            }
        }
    }


    /**
     * Has only an OK button, and it runs onFinishConfirm, so any error shown here ends the
     * scanning screen after posting a refresh.
     */
    private void showErrorDialog(String message) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(message);
        builder.positiveText(android.R.string.ok);
        builder.titleColor(ContextCompat.getColor(this, R.color.text_color));

        builder.onPositive((dialog, action) -> onFinishConfirm(dialog, action));
        builder.positiveColor(Color.parseColor("#2e3359"));


        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * The coloured, top-positioned styling is applied only below Android 11, where text toasts
     * still expose their view; newer versions show a plain toast.
     */
    private void showNotFoundToast() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R){
            toast.getView().setBackgroundResource(R.color.material_red_400);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(Color.WHITE);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        }

        toast.show();
    }


    /**
     * Same styling scheme as the other scan toasts, with its own background colour, for a code
     * already in the scanned list.
     */
    private void showAlreadyScannedToast() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_already, Toast.LENGTH_SHORT);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R){
            toast.getView().setBackgroundResource(R.color.button_background_pressed_end);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(Color.WHITE);

            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        }

        toast.show();
    }

    /**
     * Shown for each newly accepted scan, styled like the other scan toasts with its own
     * background colour.
     */
    private void showScanOkToast() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R){
            toast.getView().setBackgroundResource(R.color.button_background_enabled_end);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            textView.setPadding(10, 5, 10, 5);
            textView.setTextColor(Color.WHITE);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        }

        toast.show();
    }
}
