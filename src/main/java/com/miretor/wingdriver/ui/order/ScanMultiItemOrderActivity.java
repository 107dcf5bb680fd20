/*
 * Lets a driver scan every piece of one multi-piece order. onCreate loads the order named by the
 * "order_id" extra and fills a list with that same order once per piece, then shows the list in a
 * RecyclerView. Each scan reaches onBarcodeScanned, which raises countSuccessScan before checking
 * the code, and every refusal path lowers it again. A code matching the order locally, or on the
 * first scan through a server lookup, redraws the list, and the first countSuccessScan rows show
 * as scanned. Back, up and the floating button all return RESULT_OK with the count under
 * "countScan".
 */
package com.miretor.wingdriver.ui.order;

import android.Manifest;
import android.app.Activity;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.data.CourierType;
import com.miretor.wingdriver.db.model.AbstractOrderItem;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.transfer.BarcodeReader2;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanMultiItemOrderActivity extends BaseActivity2 implements BarcodeReader2.BarcodeListener {
    // Sentinel value used to show the initial, nothing-scanned state
    private static String defaultOrderNumber = "0000000000";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvOrderCount)
    TextView tvOrderScanCount;

    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    @BindView(R.id.orderListLayout)
    LinearLayout orderListLayout;

    @BindView(R.id.fab_driver)
    FloatingActionButton fab_driver;

    /**
     * Fetched from the fragment manager once permissions are held, or on the first scan if it is
     * still null.
     */
    private BarcodeReader2 barcodeReader2;

    private OrderItem orderItem;
    /**
     * Holds the same orderItem reference pieceCount times, so setting a scanned flag through any
     * entry sets it on the one order object.
     */
    private List<OrderItem> orderList;

    private Integer pieceCount;
    /**
     * Serves as the boundary for the rows OrderItemAdapter shows as scanned, so every refused scan
     * must undo its increment.
     */
    private Integer countSuccessScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_multi_item_order_view);
        ButterKnife.bind(this);
        // Set before the early returns below, so a screen left without an order still reports 0.
        countSuccessScan = 0;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }

        setNavigationEnabled(false);
        FontUtils.setFont("fonts/Blogger_Sans.otf", tvOrderScanCount);
        // Each early return leaves orderList and the adapter unset.
        if (getIntent() == null) return;
        Long orderId = getIntent().getLongExtra("order_id", 0L);
        if (orderId == 0L) return;
        orderList = new ArrayList<>();
        orderItem = AbstractOrderItem.getById(orderId);
        if (orderItem == null) return;

        // The "is_pickup" extra decides which flag is reset here and which one showScanResults
        // later sets.
        Boolean isPickUp = getIntent().getBooleanExtra("is_pickup", false);
        if (isPickUp) {
            orderItem.setPickupScanned(false);
        } else {
            orderItem.setScanned(false);
        }

        pieceCount = orderItem.getPiece_count();

        // finish() only asks the activity to close; the rest of onCreate still runs.
        if (pieceCount <= 1) {
            finish();
        }
        // For example, pieceCount 3 gives three rows that all show the same order.
        for (int i = 0; i < pieceCount; i++) {
            orderList.add(orderItem);
        }
        OrderItemAdapter adapter = new OrderItemAdapter(orderList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        countSuccessScan = 0;
        fab_driver.setOnClickListener(this::onFabClicked);

        // The sentinel draws the starting text "0 of orderList.size()" without counting a scan.
        handleScanInput(defaultOrderNumber);
        // Permissions are requested only after the list and the button listener exist.
        requestScanPermissions();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it returns the same result as finishWithCount and then finishes.
        Intent intent = new Intent();
        intent.putExtra("countScan", countSuccessScan);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onFabClicked(View view) {
        finishWithCount();
    }

    private void finishWithCount() {
        Intent intent = new Intent();
        intent.putExtra("countScan", countSuccessScan);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showScanResults() {
        // Redraws the count text only while the count does not exceed pieceCount, and toggles the
        // button when the two are equal. With count 2 of 3, entries 0 and 1 are flagged; both are
        // the same object.
        if (pieceCount >= countSuccessScan) {
            tvOrderScanCount.setText(String.format(getResources().getString(R.string.scanned_count_item),
                    String.valueOf(countSuccessScan), String.valueOf(pieceCount)));

            if (pieceCount.equals(countSuccessScan)) ViewUtils.toggleState(fab_driver, false);
            for (int i = 0; i < countSuccessScan; i++) {
                if (orderList.size() > i) {
                    if (getIntent().getBooleanExtra("is_pickup", false)) orderList.get(i).setPickupScanned(true);
                    else orderList.get(i).setScanned(true);
                }
            }
        }

        // A new adapter over the same list makes every row re-read countSuccessScan.
        recyclerView.setVisibility(View.VISIBLE);
        OrderItemAdapter adapter = new OrderItemAdapter(orderList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * A refused code is no scanned piece: the count that onBarcodeScanned raised for it goes back.
     */
    private void showErrorToast() {
        countSuccessScan--;
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_no, Toast.LENGTH_SHORT);
        // From Android R a plain text toast has no view to restyle, so there it is shown in the
        // default style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast.getView().setBackgroundResource(R.color.material_red_400);
            TextView toastTextView = toast.getView().findViewById(android.R.id.message);
            toastTextView.setPadding(10, 5, 10, 5);
            toastTextView.setTextColor(Color.WHITE);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        }
        toast.show();
    }

    /**
     * Unlike the error toast, this one leaves the count unchanged.
     */
    private void showSuccessToast() {
        Toast toast = Toast.makeText(this, R.string.message_text_barcode_result_ok, Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast.getView().setBackgroundResource(R.color.button_background_enabled_end);
            TextView toastTextView = toast.getView().findViewById(android.R.id.message);
            toastTextView.setPadding(10, 5, 10, 5);
            toastTextView.setTextColor(Color.WHITE);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
        }
        toast.show();
    }

    /**
     * Storage is checked first and requested together with camera under 1002. With storage held
     * but no camera, only camera is requested under 1005. The scanner fragment is fetched here
     * when both are held, otherwise on the first scan. Below M nothing is requested here.
     */
    private void requestScanPermissions() {
        if (!AppUtils.hasStoragePermissions(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1002);
            }
        } else {
            if (!AppUtils.hasCameraPermission(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1005);
                }
            } else {
                barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
            }
        }
    }

    private void handleScanInput(String value) {
        // Matching ignores case. Any other value is checked on the UI thread, where runOnUiThread
        // runs at once if it is already on it. An empty value is refused and undoes the count.
        if (value.equalsIgnoreCase(defaultOrderNumber)) {
            tvOrderScanCount.setText(String.format(getString(R.string.scanned_count_item), "0", String.valueOf(orderList.size())));
            ViewUtils.toggleState(fab_driver, true);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(value)) {
                        showErrorToast();
                    } else {
                        validateScannedCode(value);
                    }
                }
            });
        }
    }

    private void validateScannedCode(String value) {
        // Accepted when the order's barcode check passes or the value exactly equals its order or
        // shipment number.
        if (orderItem.isValidBarcode(value) || value.equals(orderItem.getOrderNumber())
                || value.equals(orderItem.getShipmentNumber())) {
            showSuccessToast();
            showScanResults();
        } else {
            // A count of 1 means this is the first scan; only then is the server asked. Offline,
            // the count is undone with a no-internet toast instead of the refusal toast. A second
            // unknown code, with the count at 2, is refused at once.
            if (countSuccessScan == 1) {
                if (AppUtils.isNetworkAvailable()) {
                    lookupOrderByBarcode(value);
                } else {
                    countSuccessScan--;
                    ToastUtils.show(ScanMultiItemOrderActivity.this, R.string.no_internet_con);
                }
            } else {
                showErrorToast();
            }
        }
    }

    private void lookupOrderByBarcode(String value) {
        // The lookup finishes in onSuccess or onException, and each path either shows results or
        // undoes the count.
        new GetOrderByBarcodeTask(ScanMultiItemOrderActivity.this, userService, value) {
            @Override
            protected void onSuccess(OrderItem orderItem) throws Exception {
                super.onSuccess(orderItem);
                // The scan counts only when a non-null order comes back whose id compares equal to
                // this screen's order; anything else is refused.
                if (!(orderItem == null) && !(orderItem.getId() != ScanMultiItemOrderActivity.this.orderItem.getId())) {
                    showSuccessToast();
                    showScanResults();
                } else {
                    showErrorToast();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // An IOException counts as lost connectivity: the count is undone with a
                // no-internet toast. Other failures go through showErrorToast, which also undoes
                // it.
                if (e instanceof IOException) {
                    countSuccessScan--;
                    ToastUtils.show(ScanMultiItemOrderActivity.this, R.string.no_internet_con);
                } else {
                    showErrorToast();
                }
            }
        }.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1002 needs all three grants, in the order they were asked. Request 1005 needs
        // only the camera grant. A denial leaves barcodeReader2 null until the first scan fetches
        // it.
        if (requestCode == 1002 && grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        } else if (requestCode == 1005 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
    }

    @Override
    public void onBarcodesDetected(List<Barcode> list) {

    }

    /**
     * The counter rises on every scan; a refused code takes it back (showErrorToast). With
     * pieceCount 3, accepted scans 1 to 3 are handled and a 4th only pauses scanning.
     */
    @Override
    public void onBarcodeScanned(Barcode barcode) {
        // Fetched lazily here, because the permission paths may not have set it.
        if (barcodeReader2 == null) {
            barcodeReader2 = (BarcodeReader2) getSupportFragmentManager().findFragmentById(R.id.barcode_scanner);
        }
        barcodeReader2.playBeep();
        String scanValue = barcode.displayValue;
        countSuccessScan++;
        if (pieceCount < countSuccessScan) {
            barcodeReader2.pauseScanning();
        } else {
            handleScanInput(scanValue);
        }
    }

    @Override
    public void onScanStopped() {

    }

    /**
     * Builds one row per list entry and reads the activity's countSuccessScan to mark each row
     * scanned or not.
     */
    public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ItemViewHolder> {
        private List<OrderItem> itemList;

        public OrderItemAdapter(List<OrderItem> itemList) {
            this.itemList = itemList;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_item_order_item_view, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            OrderItem item = itemList.get(position);
            // BULLET, SAME_DAY and IN_5_DAYS each get their own icon. A package named "fbs" in any
            // case gets the fbs icon, and the rest get next-business-day. Without a package or
            // courier type the image is left as it was.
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
            }

            holder.orderNumber.setText(item.getOrderNumber());

            // The courier text is followed by " | menu name" and " | capacity" when each is
            // present, so text "A", menu "B" and no capacity give "A | B".
            if (item.getPackageItem() != null && item.getPackageItem().getCourierType() != null) {
                String text = item.getPackageItem().getCourierType().getText(ScanMultiItemOrderActivity.this);
                if (item.getPackageItem().getMenuName() != null) {
                    text += " | " + item.getPackageItem().getMenuName();
                }
                if (item.getPackageItem().getCapacity() != null) {
                    text += " | " + item.getPackageItem().getCapacity();
                }
                holder.service.setText(text);
            } else {
                // Without a courier type the package name is shown, or null when there is no
                // package.
                String text = item.getPackageItem() != null ? item.getPackageItem().getName() : null;
                holder.service.setText(text);
            }

            // With a count of 2, rows 0 and 1 show success and row 2 shows not scanned.
            if (position < countSuccessScan) {
                holder.scanSuccessStatus.setVisibility(View.VISIBLE);
                holder.scanNotStatus.setVisibility(View.GONE);
            } else {
                holder.scanSuccessStatus.setVisibility(View.GONE);
                holder.scanNotStatus.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView imageStatus;
            TextView orderNumberTitle;
            TextView orderNumber;
            TextView service;
            TextView scanSuccessStatus;
            TextView scanNotStatus;

            /**
             * Views are looked up once per created row, and the custom font is applied to all five
             * text views here.
             */
            ItemViewHolder(View itemView) {
                super(itemView);
                imageStatus = itemView.findViewById(R.id.image_status);
                orderNumberTitle = itemView.findViewById(R.id.tvOrderNumberTitle);
                orderNumber = itemView.findViewById(R.id.tvOrderNumber);
                service = itemView.findViewById(R.id.tvService);
                scanSuccessStatus = itemView.findViewById(R.id.tvScanSuccessStatus);
                scanNotStatus = itemView.findViewById(R.id.tvScanNotStatus);
                FontUtils.setFonts("fonts/Blogger_Sans.otf", orderNumberTitle, orderNumber, service, scanSuccessStatus, scanNotStatus);
            }
        }
    }
}
