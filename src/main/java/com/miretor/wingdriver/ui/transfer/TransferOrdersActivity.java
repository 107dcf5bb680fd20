/*
 * Lets the driver scan order barcodes, checks each value against a list of candidate orders and
 * collects the matches, then hands the collected orders on. Candidates come from the "order_items"
 * extra or, without it, from a blocking query of orders in transfer statuses. Each scan goes from
 * onScanned to handleBarcodeValue, which appends new matches to scaneOrderList and redraws the
 * counter and list. What confirming does depends on the launch extras: return the ids with a
 * preset driver, return them flagged as a return, or pick a driver in a dialog and act when a
 * DriverInfo event arrives.
 */
package com.miretor.wingdriver.ui.transfer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.TransferEvent;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.Currency;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferOrdersActivity extends BaseActivity2
        implements BarcodeReader2.BarcodeListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.orderListLayout)
    LinearLayout orderListLayout;
    @BindView(R.id.tvOrderCount)
    TextView tvOrderCount;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.fab_driver)
    FloatingActionButton fab_driver;
    @BindView(R.id.notOrderText)
    TextView notOrderText;
    @BindView(R.id.tvReturn)
    TextView tvReturn;

    private LinearLayoutManager layoutManager;
    private BarcodeReader2 barcodeReader2;
    // Placeholder value that resets the screen to its initial, nothing-scanned state
    private static String defaultOrderNumber = "0000000000";

    /**
     * Orders a scan may match; set once in onCreate and only read afterwards.
     */
    private List<OrderItem> orderList;
    /**
     * Matched orders in scan order, with no two sharing an order number (compared ignoring case);
     * the adapter, the result arrays and the transfer task all use this same list object.
     */
    private List<OrderItem> scaneOrderList;

    /**
     * Empty placeholder until onMessageEvent stores the driver picked from the bus; transferOrders
     * and postTransferResult read it after that.
     */
    private DriverInfo driverInfo;


    /**
     * Used when a fixed driver was passed in: returns that driver id (-1 if the extra is missing)
     * and the scanned order ids, in scan order. The reset state hides this button and the first
     * match shows it, so the array normally holds at least one id.
     */
    private void confirmTransfer(final View view) {

        Intent data = new Intent();
        data.putExtra("exact_driver", getIntent().getLongExtra("exact_driver", -1));

        long[] array = new long[scaneOrderList.size()];
        for (int i = 0; i < scaneOrderList.size(); i++) {
            array[i] = scaneOrderList.get(i).getId();
        }

        data.putExtra("order_ids", array);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Return flow: builds the same id array as confirmTransfer, but flags the result with
     * from_order_return instead of carrying a driver.
     */
    private void returnOrders(final View view) {

        Intent data = new Intent();
        data.putExtra("from_order_return", true);

        long[] array = new long[scaneOrderList.size()];
        for (int i = 0; i < scaneOrderList.size(); i++) {
            array[i] = scaneOrderList.get(i).getId();
        }

        data.putExtra("order_ids", array);

        setResult(RESULT_OK, data);
        finish();
    }


    private void openDriverList(final View view) {
        showDriverListDialog();
    }

    /**
     * Passes the dialog the scanned count and whether this launch is a transfer; the driver choice
     * is acted on only when a DriverInfo event reaches onMessageEvent.
     */
    private void showDriverListDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("Order_count", scaneOrderList.size());
        bundle.putBoolean("from_transfer", getIntent().getBooleanExtra("from_transfer", false));
        DriverListDialog dialog = new DriverListDialog();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "driver_lis_dialog");
    }

    private void showAlreadyScannedToast() {
        Toast toast = Toast.makeText(
                this,
                R.string.message_text_barcode_result_already,
                Toast.LENGTH_SHORT);
        // From API 30 text toasts have no custom view to style (getView returns null), so the
        // colour, padding and top placement 500 px down are applied only below that level; the
        // other two toast helpers follow the same pattern.
        if (Build.VERSION.SDK_INT < 30) {
            toast.getView().setBackgroundResource(R.color.button_background_pressed_end);
            TextView text = toast.getView().findViewById(android.R.id.message);
            text.setPadding(10, 5, 10, 5);
            text.setTextColor(Color.WHITE);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 500);
        }
        toast.show();
    }

    private void showNotFoundToast() {
        Toast toast = Toast.makeText(
                this,
                R.string.message_text_barcode_result_no,
                Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT < 30) {
            toast.getView().setBackgroundResource(R.color.material_red_400);
            TextView text = toast.getView().findViewById(android.R.id.message);
            text.setPadding(10, 5, 10, 5);
            text.setTextColor(Color.WHITE);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 500);
        }
        toast.show();
    }

    private void showSuccessToast() {
        Toast toast = Toast.makeText(
                this,
                R.string.message_text_barcode_result_ok,
                Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT < 30) {
            toast.getView().setBackgroundResource(R.color.button_background_enabled_end);
            TextView text = toast.getView().findViewById(android.R.id.message);
            text.setPadding(10, 5, 10, 5);
            text.setTextColor(Color.WHITE);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 500);
        }
        toast.show();
    }

    /**
     * Every starter uses request code 1234, so the caller tells the flows apart by the result
     * extras. Here the caller's selected orders become the candidates, and the driver id makes
     * onCreate wire confirmTransfer.
     */
    public static void startForTransfer(final androidx.appcompat.app.AppCompatActivity activity, Long driverId,
                                        ArrayList<OrderItem> selectedItems) {
        Intent intent = new Intent(activity, TransferOrdersActivity.class);
        intent.putExtra("from_transfer", true);
        intent.putExtra("exact_driver", driverId);
        intent.putExtra("order_items", selectedItems);
        activity.startActivityForResult(intent, 1234);
    }

    /**
     * No exact_driver is put, so onCreate wires the return text, and returnOrders produces the
     * result.
     */
    public static void startForOrderReturn(final androidx.appcompat.app.AppCompatActivity activity, OrderItem orderItem,
                                           ArrayList<OrderItem> selectedItems) {
        Intent intent = new Intent(activity, TransferOrdersActivity.class);
        intent.putExtra("from_order_return", true);
        intent.putExtra("order_items", selectedItems);
        activity.startActivityForResult(intent, 1234);
    }

    /**
     * Without order_items, onCreate loads the candidates through AbstractOrderItem.getOrders
     * instead.
     */
    public static void startForDriver(final androidx.appcompat.app.AppCompatActivity activity, Long driverId) {
        Intent intent = new Intent(activity, TransferOrdersActivity.class);
        intent.putExtra("from_transfer", true);
        intent.putExtra("exact_driver", driverId);
        activity.startActivityForResult(intent, 1234);
    }


    /**
     * From API 23 the camera is a runtime permission (request code 1005). The reader fragment is
     * looked up here whether or not the permission is already held.
     */
    private void initBarcodeReader() {
        if (Build.VERSION.SDK_INT > 22) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
            } else {
                barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
            }
        } else {
            barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
    }

    /**
     * Sends the scanned orders to the chosen driver through TransferOrdersTask. On success
     * postTransferResult reports and closes; on failure only the superclass handling runs.
     */
    private void transferOrders() {
        new TransferOrdersTask(this, userService, driverInfo, scaneOrderList) {
            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                super.onSuccess(aBoolean);
                postTransferResult(aBoolean);
            }

            @Override
            protected void onException(Exception exception) throws RuntimeException {
                super.onException(exception);
            }
        }.startTransfer();
    }

    /**
     * Reports by event instead of an activity result, and the event's id field carries the number
     * of orders sent, not an order id. Example: three scanned orders give id 3, the driver's name
     * and the task's boolean result.
     */
    private void postTransferResult(Boolean aBoolean) {
        TransferEvent event = new TransferEvent();
        event.setId(scaneOrderList.size());
        event.setName(driverInfo.getDrivername());
        event.setResult(aBoolean);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Called with defaultOrderNumber from onCreate to draw the initial state, and with scanned
     * text from onScanned.
     */
    private void handleBarcodeValue(String value) {

        // The reset branch touches views directly, so it relies on running on the UI thread, as it
        // does from onCreate. It shows 0 of the candidate count but leaves scaneOrderList as it
        // is.
        if (value.equalsIgnoreCase(defaultOrderNumber)) {
            tvOrderCount.setText(String.format(getResources().getString(R.string.scanned_count), "0", String.valueOf(orderList.size())));
            ViewUtils.setHidden(fab_driver, true);
            ViewUtils.setHidden(tvReturn, true);
            notOrderText.setVisibility(View.VISIBLE);
        } else {
            final String barcodeValue = value;

            // Matching and view updates are posted to the UI thread because they change views and
            // the shared list; the scan callback is not assumed to arrive on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean match = false;
                    // An empty or null value skips the search and ends as not found.
                    if (!TextUtils.isEmpty(barcodeValue)) {
                        for (OrderItem orderItem : orderList) {
                            // Only the first candidate whose order number equals the value,
                            // ignoring case, is used. Example: with candidates "AB12" and "CD34",
                            // scanning "ab12" adds AB12, and scanning it again shows the
                            // already-scanned toast.
                            if (barcodeValue.equalsIgnoreCase(
                                    orderItem.getOrderNumber())) {
                                match = true;
                                // With nothing scanned yet, the duplicate check is skipped; both
                                // branches then show the success toast and append the order.
                                if (scaneOrderList.size() > 0) {
                                    for (OrderItem scandOrderItem : scaneOrderList) {
                                        if (scandOrderItem.getOrderNumber().equalsIgnoreCase(barcodeValue)) {
                                            System.out.println("Already scanned Order");
                                            showAlreadyScannedToast();
                                            // A repeat returns before the counter and list are
                                            // redrawn, so a duplicate changes nothing on screen
                                            // beyond the toast.
                                            return;
                                        }
                                    }

                                    showSuccessToast();
                                    scaneOrderList.add(orderItem);

                                } else {
                                    showSuccessToast();
                                    scaneOrderList.add(orderItem);
                                }
                                break;
                            }
                        }
                    }
                    // When no candidate matched, the toast is shown and the screen is left as it
                    // was.
                    if (!match) {
                        showNotFoundToast();
                        return;
                    }

                    // The counter shows scanned versus candidates, e.g. 2 of 5, through the
                    // scanned_count format with two string arguments.
                    tvOrderCount.setText(String.format(getResources().getString(R.string.scanned_count),
                            String.valueOf(scaneOrderList.size()), String.valueOf(orderList.size())));
                    // Only one action is revealed: the driver button for non-return launches and
                    // the return text for return launches. The reset branch had hidden both.
                    if (!getIntent().hasExtra("from_order_return")) {
                        ViewUtils.setHidden(fab_driver, false);
                    } else {
                        ViewUtils.setHidden(tvReturn, false);
                    }
                    notOrderText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A new adapter and layout manager are set on every successful scan; the
                    // adapter wraps scaneOrderList itself, so it lists every scan so far.
                    TransferOrderAdapter mAdapter = new TransferOrderAdapter(scaneOrderList);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);

                }
            });
        }
    }

    /**
     * Permission denial and multi-barcode results are ignored; only single scans drive this
     * screen.
     */
    @Override
    public void onCameraPermissionDenied() {
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {
    }

    /**
     * Pauses the reader, then hands over displayValue, the barcode's readable text.
     */
    @Override
    public void onScanned(final Barcode barcodeResult) {
        barcodeReader2.pauseScanning();
        handleBarcodeValue(barcodeResult.displayValue);
    }

    /**
     * Inner, not static, so binding can use the activity as the context for courier type text.
     */
    public class TransferOrderAdapter extends RecyclerView.Adapter<TransferOrderAdapter.ScannedOrderViewHolder> {
        private List<OrderItem> itemList;

        /**
         * Holds the given list itself, not a copy.
         */
        public TransferOrderAdapter(List<OrderItem> orderList) {
            this.itemList = orderList;
        }

        @Override
        public ScannedOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.scaned_order_item_view, parent, false);
            return new ScannedOrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ScannedOrderViewHolder holder,
                                     final int position) {
            OrderItem item = itemList.get(position);
            holder.orderNumber.setText(item.getOrderNumber());
            // The icon is chosen in this order: the three known courier types, then a package
            // named "fbs" ignoring case, else the next-business-day icon. With no package or no
            // courier type, the icon is not set, so the row keeps the one it already had.
            if (item.getPackageItem() != null && item.getPackageItem().getCourierType() != null) {
                if (CourierType.BULLET.equals(item.getPackageItem().getCourierType())) {
                    holder.imageStatus.setImageResource(R.drawable.urgent_icon);
                } else if (CourierType.SAME_DAY.equals(item.getPackageItem().getCourierType())) {
                    holder.imageStatus.setImageResource(R.drawable.same_day_icon);
                } else if (CourierType.IN_5_DAYS.equals(item.getPackageItem().getCourierType())) {
                    holder.imageStatus.setImageResource(R.drawable.saver_icon);
                } else if ("fbs".equalsIgnoreCase(item.getPackageItem().getName())) {
                    holder.imageStatus.setImageResource(R.drawable.ic_fbs);
                } else {
                    holder.imageStatus.setImageResource(R.drawable.next_business_day);
                }

                // The service line joins courier text, menu name and capacity with " | ", skipping
                // null parts. Example: courier text "Same day", menu "Box" and capacity 10 give
                // "Same day | Box | 10".
                String text = item.getPackageItem().getCourierType().getText(TransferOrdersActivity.this);
                if (item.getPackageItem().getMenuName() != null) {
                    text += " | " + item.getPackageItem().getMenuName();
                }

                if (item.getPackageItem().getCapacity() != null) {
                    text += " | " + item.getPackageItem().getCapacity();
                }

                holder.service.setText(text);
            } else {
                // With no courier type, the line shows the package name alone, or null (empty
                // text) when there is no package.
                String text = item.getPackageItem() != null ? item.getPackageItem().getName() : null;
                holder.service.setText(text);
            }

            Currency currency = item.getCurrency();
            // The currency code is joined into the format string after the formatted amount,
            // giving e.g. "12.50 USD".
            holder.price.setText(String.format("%s " + currency.getCode(), AppUtils.formatAmount(item.getAmount())));
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }


        public class ScannedOrderViewHolder extends RecyclerView.ViewHolder {
            ImageView imageStatus;
            TextView orderNumberTitle;
            TextView orderNumber;
            TextView service;
            TextView price;

            ScannedOrderViewHolder(View view) {
                super(view);
                imageStatus = view.findViewById(R.id.image_status);
                orderNumberTitle = view.findViewById(R.id.tvOrderNumberTitle);
                orderNumber = view.findViewById(R.id.tvOrderNumber);
                service = view.findViewById(R.id.tvService);
                price = view.findViewById(R.id.tvPrice);

                // All four text views of each row get the same font file as the counter.
                FontUtils.setFonts("fonts/Blogger_Sans.otf", orderNumberTitle, orderNumber, service, price);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_barcode_view);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        FontUtils.setFont("fonts/Blogger_Sans.otf", tvOrderCount);
        driverInfo = new DriverInfo();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        orderList = new ArrayList<>();
        scaneOrderList = new ArrayList<>();

        // Passed-in items take priority; otherwise blockingGet waits on the main thread for orders
        // in the transfer statuses.
        if (getIntent().hasExtra("order_items")) {
            orderList = getIntent().getParcelableArrayListExtra("order_items");
        } else {
            orderList = (List) AbstractOrderItem.getOrders(OrderStatus.getStatusesForTransfer())
                    .blockingGet();
        }

        // The button wiring is chosen once, in this order: a driver id other than -1 wins over
        // from_order_return, which wins over the driver dialog.
        if (getIntent().getLongExtra("exact_driver", -1) != -1) {
            fab_driver.setImageResource(R.drawable.ic_done_fab_icon);
            fab_driver.setOnClickListener(this::confirmTransfer);
        } else if (getIntent().hasExtra("from_order_return")) {
            tvReturn.setOnClickListener(this::returnOrders);
        } else {
            fab_driver.setOnClickListener(this::openDriverList);
        }

        // Draws the nothing-scanned state before the reader starts delivering scans.
        handleBarcodeValue(defaultOrderNumber);

        // Registered before the dialog can post a DriverInfo; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        initBarcodeReader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any failure while unregistering is printed and swallowed so destruction still completes.
        try {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar arrow acts like back, so the activity ends without setting a result.
        onBackPressed();
        return true;
    }

    /**
     * EventBus delivers this on the main thread; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DriverInfo driverInfo) {
        if (driverInfo != null) {
            this.driverInfo = driverInfo;
            Intent intent = getIntent();
            // Transfer launches return the ids with the chosen driver's id, which takes the place
            // of any exact_driver passed in. Other launches send the orders directly through
            // transferOrders.
            if (intent.getBooleanExtra("from_transfer", false)) {
                long[] array = new long[scaneOrderList.size()];
                for (int i = 0; i < scaneOrderList.size(); i++) {
                    array[i] = scaneOrderList.get(i).getId();
                }
                Intent data = new Intent();
                data.putExtra("order_ids", array);
                data.putExtra("exact_driver", driverInfo.getId());
                setResult(RESULT_OK, data);
                finish();
            } else {
                transferOrders();
            }
        }
    }
}
