/*
 * Collects order numbers from an EMDK hardware scanner or a camera scan and then submits them to
 * the server as one batch status update. Camera results go through updateOrderStatus, which asks
 * the server for each number's status, adds it to the adapter on success, stores the returned
 * status in orderStatus and shows the matching button. Hardware scans go straight into the adapter
 * through handleScanData. A button click runs submitUpdate, which first demands a signature and
 * then a photo through dialogs; the EventBus handlers store each id and call submitUpdate again.
 * The EMDK objects are acquired in onOpened, released in onPause and acquired again in onResume.
 */
package com.miretor.wingdriver.ui.batch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wingdriver.data.ApiResponse;
import com.miretor.wingdriver.data.OrderNumberItem;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.SignatureItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.utility.ActivityCallbacks;
import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.MessageUtils;
import com.miretor.wingdriver.utility.ScanResult;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.scanner.ScannerLauncher;
import com.miretor.wingdriver.works.SyncDatabaseWorker2;
import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.Scanner;
import com.symbol.emdk.barcode.ScannerConfig;
import com.symbol.emdk.barcode.ScannerException;
import com.symbol.emdk.barcode.ScannerInfo;
import com.symbol.emdk.barcode.ScannerResults;
import com.symbol.emdk.barcode.StatusData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BatchOrderUpdateActivity extends BaseActivity2 implements EMDKManager.EMDKListener, Scanner.DataListener, Scanner.StatusListener, BarcodeManager.ScannerConnectionListener, ActivityCallbacks {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.et_awb)
    EditText etAwb;

    @BindView(R.id.card_awb)
    CardView cardAwb;

    @BindView(R.id.btnPickup)
    MaterialButton btnPickup;
    @BindView(R.id.btnDelivered)
    MaterialButton btnDelivered;

    /**
     * Backing list handed to the adapter in onCreate; later code reads the adapter's data instead
     * of this field.
     */
    private List<OrderNumberItem> list;
    private OrderNumberAdapter adapter;
    /**
     * Set only by a successful updateOrderStatus response and passed into each later status check;
     * submitUpdate sends nothing while it is null.
     */
    private OrderStatus orderStatus;
    /**
     * Both ids stay null until the matching EventBus event arrives; they gate submitUpdate and are
     * never cleared, so later submits skip the dialogs.
     */
    private Long signatureId;
    private Long photoId;

    // Declare a variable to store EMDKManager object
    private EMDKManager emdkManager = null;
    // Declare a variable to store Barcode Manager Object
    private BarcodeManager barcodeManager = null;
    // Declare a variable to hold scanner device to use
    private Scanner scanner = null;
    // Declare a variable to hold Scanner informations
    private List<ScannerInfo> deviceList = null;
    // Declare a variable to hold the selection of trigger type (Software or Hardware)
    private boolean bSoftTriggerSelected = false;
    // Whether the decoder settings must be reapplied once the scanner is idle
    private boolean bDecoderSettingsChanged = false;
    // Declare a variable to check the External Scanner Connection
    private boolean bExtScannerDisconnected = false;
    // Barcode Config locker
    private final Object lock = new Object();
    /**
     * Stays 0 in the code shown, so the first supported device in deviceList is the one enabled
     * and the one compared against in onConnectionChange.
     */
    private int scannerIndex = 0;
    // Keep the status string globally
    private String statusString = "";

    /**
     * Releases the barcode feature of the EMDK manager.
     **/
    private void releaseEmdk() {
        // Only the barcode feature is released and emdkManager is kept, so onResume can acquire
        // the barcode manager again without waiting for a new onOpened.
        if (emdkManager != null) {
            emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
        }

    }

    /**
     * Releases the scanner object.
     */
    private void releaseScanner() {
        // Failures are passed to showMessage, which shows nothing, and scanner is set to null in
        // every case so the next enableScanner fetches a new device.
        try {
            if (scanner != null) {
                scanner.disable();
                scanner.release();
            }
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
        scanner = null;
    }

    /**
     * Loads the scanner device details from BarcodeManager.
     */
    private void loadDeviceList() {
        // When barcodeManager is null, deviceList keeps whatever it held before.
        if (barcodeManager != null) {
            deviceList = barcodeManager.getSupportedDevicesInfo();
        }
    }

    /**
     * fetches the barcode manager object from EMDK and add connection listener.
     */
    private void initBarcodeManager() {
        // Get the feature object such as BarcodeManager object for accessing the feature.
        barcodeManager = (BarcodeManager)emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
        // Add external scanner connection listener
        if (barcodeManager != null) {
            // Routes external scanner connect and disconnect events to onConnectionChange.
            barcodeManager.addConnectionListener(this);
        }
    }

    /**
     * prepares the scanner object.
     */
    private void enableScanner() {
        // Does nothing while a scanner is already held. An empty or null deviceList returns early;
        // a non-empty list with a null barcodeManager leaves scanner null and falls to the failure
        // message below.
        if (scanner == null) {
            if ((deviceList != null) && (deviceList.size() != 0)) {
                if(barcodeManager != null)
                    scanner = barcodeManager.getDevice(deviceList.get(scannerIndex));
            }
            else {
                showMessage("Failed to get the specified scanner device! Please close and restart the application.");
                return;
            }

            if (scanner != null) {

                // Listeners are added before enable so that the IDLE status reaches onStatus,
                // which starts the first read.
                scanner.addDataListener(this);
                scanner.addStatusListener(this);

                try {
                    scanner.enable();
                } catch (ScannerException e) {
                    showMessage(e.getMessage());
                    // Releasing after a failed enable resets scanner to null, so a later onResume
                    // or CONNECTED event retries from scratch.
                    releaseScanner();
                }
            } else {
                showMessage("Failed to initialize the scanner device.");
            }
        }
    }

    /**
     * Adds each scanned barcode to the order list.
     */
    private void handleScanData(ArrayList<ScanDataCollection.ScanData> scanDataCollection) {
        // Each decoded string is added as-is, with no server status check, unlike the camera path
        // through updateOrderStatus.
        for (ScanDataCollection.ScanData data : scanDataCollection) {
            addScannedOrder(data.getData());
        }
    }

    /**
     * Per-code callback for ScannerLauncher.startBatchScan: logs the code and starts a server
     * status check for it; null is returned for the Unit result the callback type requires.
     */
    private Unit processScannedCode(String res) {
        timber.log.Timber.d(res);
        updateOrderStatus(res);
        return null;
    }

    /**
     * Enables the EAN-8, EAN-13, Code 39 and Code 128 decoders on the scanner.
     */
    private void configureDecoder() {
        // Reads the current config, enables four decoders and writes it back; it is called from
        // onStatus only when the scanner is idle.
        if (scanner != null) {
            try {
                ScannerConfig config = scanner.getConfig();
                //set decoders for the scanner
                config.decoderParams.ean8.enabled = true;
                config.decoderParams.ean13.enabled = true;
                config.decoderParams.code39.enabled = true;
                config.decoderParams.code128.enabled = true;
                // set the modified scanner config
                scanner.setConfig(config);
            } catch (ScannerException e) {
                showMessage(e.getMessage());
            }
        }
    }

    /**
     * Starts this screen from any Context with a plain explicit intent and no extras.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context,BatchOrderUpdateActivity.class));
    }

    private void startCameraScan() {
        // A runtime camera grant is only checked above API 22; request code 1005 is matched in
        // onRequestPermissionsResult, which calls this method again once the grant succeeds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED ){
            requestPermissions(new String[]{android.Manifest.permission.CAMERA},1005);
        } else
            ScannerLauncher.startBatchScan(this,this::processScannedCode);
    }

    /**
     * Checks one order number with the server, passing the current orderStatus (null before the
     * first success). On success the number is added and the returned status replaces orderStatus:
     * PICKED_UP shows only btnPickup, COMPLETED shows only btnDelivered, and any other status
     * leaves button visibility unchanged. The task is returned after it has been started.
     */
    private BatchStatusUpdateTask updateOrderStatus(String orderNumber) {
        BatchStatusUpdateTask orderStatusUpdateTask = new BatchStatusUpdateTask(this, userService,orderNumber,orderStatus) {
            @Override
            protected void onSuccess(ApiResponse content) throws Exception {
                super.onSuccess(content);
                addScannedOrder(orderNumber);
                // The response body string is turned into an OrderStatus, and that value becomes
                // the activity's status for the next scan and for submitUpdate.
                OrderStatus orderStatus = OrderStatus.get(content.getString());
                BatchOrderUpdateActivity.this.orderStatus = orderStatus;
                if (orderStatus == OrderStatus.PICKED_UP){
                    btnDelivered.setVisibility(View.GONE);
                    btnPickup.setVisibility(View.VISIBLE);
                } else if (orderStatus == OrderStatus.COMPLETED) {
                    btnPickup.setVisibility(View.GONE);
                    btnDelivered.setVisibility(View.VISIBLE);
                }

            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A 401 opens the already-logged-in dialog, other request errors show the server
                // message, and an IOException shows the no-connection text; any other exception
                // gets only the base class handling.
                if (e instanceof RequestException){
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401){
                        showAlreadyLoggedInDialog(BatchOrderUpdateActivity.this);
                    } else {
                        ToastUtils.showToast(BatchOrderUpdateActivity.this,requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.showToastResource(BatchOrderUpdateActivity.this,R.string.no_internet_con);
                }
            }
        };
        orderStatusUpdateTask.executeWithProgress();
        return orderStatusUpdateTask;
    }

    /**
     * Works as a small state machine driven by repeated calls: with no signature it opens the
     * signature dialog and returns, with no photo it opens the photo dialog and returns, and once
     * both ids exist it sends every listed number with the shared status. An empty list or a null
     * orderStatus makes it return without any message.
     */
    private void submitUpdate() {
        if (signatureId == null){
            new SignatureDialogFragment().show(getSupportFragmentManager(),"signature_dialog");
            return;
        } else if (photoId == null){
            UploadImageDialogFragment uploadImageDialogFragment = new UploadImageDialogFragment();
            uploadImageDialogFragment.show(getSupportFragmentManager(),"photo_dialog");
            return;
        }
        List<OrderNumberItem> list = adapter.getData();
        if (list != null && list.size() > 0 && orderStatus != null){
            new BatchOrderUpdateTask(this,userService,list,signatureId,photoId,orderStatus){
                @Override
                protected void onSuccess(List<String> arrayList) throws Exception {
                    super.onSuccess(arrayList);
                    // A non-empty list names the numbers that failed. Every item not in it is
                    // marked updated and removed, so only failures stay on screen for another try;
                    // for example, items A, B, C with failures [B] leave just B, with updated
                    // false.
                    if (arrayList != null && arrayList.size() > 0){
                        MessageUtils.showMessage(BatchOrderUpdateActivity.this,R.string.not_updated_all_orders);
                        Iterator<OrderNumberItem> iterator = adapter.getData().iterator();
                        while (iterator.hasNext()){
                            OrderNumberItem item = iterator.next();
                            item.updated = !arrayList.contains(item.number);
                            if (item.updated){
                                iterator.remove();
                            }
                        }
                        adapter.refreshList();
                    } else {
                        // A null or empty failure list means every order was updated: a full
                        // database sync is queued, the list is cleared, both buttons are
                        // re-enabled and the screen closes.
                        MessageUtils.showMessage(BatchOrderUpdateActivity.this,R.string.success_updated);
                        SyncDatabaseWorker2.enqueueFullSync(BatchOrderUpdateActivity.this);
                        adapter.getData().clear();
                        adapter.refreshList();
                        ViewUtils.setViewEnabled(btnPickup,true);
                        ViewUtils.setViewEnabled(btnDelivered,true);
                        finish();
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    super.onException(e);
                    if (e instanceof RequestException){
                        RequestException requestException = (RequestException) e;
                        if (requestException.getStatus() == 401){
                            showAlreadyLoggedInDialog(BatchOrderUpdateActivity.this);
                        } else {
                            ToastUtils.showToast(BatchOrderUpdateActivity.this,requestException.getMessage());
                        }
                    } else if (e instanceof IOException) {
                        ToastUtils.showToastResource(BatchOrderUpdateActivity.this,R.string.no_internet_con);
                    } else {
                        ToastUtils.showToastResource(BatchOrderUpdateActivity.this,R.string.error);
                    }
                }
            }.executeWithProgress();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void addScannedOrder(String number) {
        OrderNumberItem item = new OrderNumberItem();
        item.number = number;
        boolean newItem = false;
        try {
            newItem = adapter.addOrderNumber(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!newItem){
            MessageUtils.showMessageText(this,getString(R.string.order_already_defined,number));
        } else
            MessageUtils.showMessageText(this,getString(R.string.order_number_count,number,String.valueOf(adapter.getData().size())));

        getSupportActionBar().setSubtitle(getString(R.string.status_scanned)+" - "+adapter.getData().size());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a BatchScannerActivity result. Each non-empty result is checked
        // with the server and the camera is started again, which gives continuous scanning; a
        // cancelled or empty result ends the loop.
        if (requestCode == 1){
            ScanResult scanResult = BatchScannerActivity.parseScanResult(requestCode,resultCode,data);
            if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())){
                updateOrderStatus(scanResult.getContents());
                startCameraScan();
            }
        }
    }

    @OnClick
    public void onClick(View v) {
        // Both buttons run the same submit; the status that is sent comes from orderStatus, not
        // from which button was pressed.
        switch (v.getId()){
            case R.id.btnDelivered:
                submitUpdate();
                break;
            case R.id.btnPickup:
                submitUpdate();
                break;
        }
    }

    @Override
    public void onClosed() {
        // The whole EMDK manager is gone at this point, so the reference is dropped and onResume
        // skips re-initialisation.
        if (emdkManager != null) {
            emdkManager.release();
            emdkManager = null;
        }
    }

    @Override
    public void onConnectionChange(ScannerInfo scannerInfo, BarcodeManager.ConnectionState connectionState) {
        String status = "";
        String scannerName = "";

        String statusExternalScanner = connectionState.toString();
        String scannerNameExternalScanner = scannerInfo.getFriendlyName();

        if (deviceList.size() != 0) {
            scannerName = deviceList.get(scannerIndex).getFriendlyName();
        }

        if (scannerName.equalsIgnoreCase(scannerNameExternalScanner)) {

            switch (connectionState) {
                case CONNECTED:
                    // Clearing the soft trigger means the next IDLE status sets a hardware
                    // trigger.
                    bSoftTriggerSelected = false;
                    synchronized (lock) {
                        enableScanner();
                        bExtScannerDisconnected = false;
                    }
                    break;
                case DISCONNECTED:
                    // The flag is set before release so that a later IDLE status does not start a
                    // read on a disconnected device.
                    bExtScannerDisconnected = true;
                    synchronized (lock) {
                        releaseScanner();
                    }
                    break;
            }
            status = scannerNameExternalScanner + ":" + statusExternalScanner;
            showMessage(status);
        } else {
            bExtScannerDisconnected = false;
            status = statusString + " " + scannerNameExternalScanner + ":" + statusExternalScanner;
            showMessage(status);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_order_view);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy; it lets the signature and photo
        // events reach the onMessageEvent handlers.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar= getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.batch_update);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        setNavigationEnabled(false);
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the same list object as the field above.
        adapter = new OrderNumberAdapter(this,list);

        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(adapter);
        try {
            // The EMDKManager object will be created and returned in the callback.
            EMDKManager.getEMDKManager(getApplicationContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_barcode, menu);
        return true;
    }

    @Override
    public void onData(ScanDataCollection scanDataCollection) {
        timber.log.Timber.d( "ScanDataCollection ....");
        // Collections with any result other than SUCCESS are dropped without a message.
        if ((scanDataCollection != null) && (scanDataCollection.getResult() == ScannerResults.SUCCESS)) {
            final ArrayList<ScanDataCollection.ScanData> scanData = scanDataCollection.getScanData();
            // Handle the scan data on the UI thread
            runOnUiThread(() -> handleScanData(scanData));
        }
    }

    @Override
    protected void onDestroy() {
        // Unlike onPause, this releases the whole EMDK manager, not only its barcode feature.
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (emdkManager != null) {
            emdkManager.release();
            emdkManager = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignatureItem event) {
        // Stores the signature id and retries the submit, which next asks for a photo if none has
        // been given yet.
        if (event != null && event.getSignatureId() != null){
            signatureId = event.getSignatureId();
            submitUpdate();
        }
    }

    @Override
    public void onOpened(EMDKManager emdkManager) {
        timber.log.Timber.d("EMDKManager init....");
        // The order matters: initBarcodeManager must set barcodeManager before loadDeviceList and
        // enableScanner read it. releaseScanner first clears any old scanner so that
        // enableScanner's null check acquires a fresh device.
        this.emdkManager = emdkManager;

        // Acquire the barcode manager resources
        initBarcodeManager();

        // Enumerate scanner devices
        loadDeviceList();

        // Set default UI states
        bSoftTriggerSelected = false;
        bExtScannerDisconnected = false;

        releaseScanner();
        enableScanner();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // The keyboard is hidden from the number field before the screen closes.
            AppUtils.hideKeyboard(etAwb);
            finish();
            return true;
        }
        // Starting the camera scan still falls through, so the method returns the superclass
        // result for this item.
        if (item.getItemId() == R.id.action_scan){
            startCameraScan();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the scanner and then the barcode feature frees the device while paused;
        // emdkManager itself is kept for onResume.
        releaseScanner();
        releaseEmdk();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1005 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startCameraScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume emdkManager is usually still null because it arrives later through
        // onOpened, and it is null again after onClosed; in both cases this block is skipped.
        if (emdkManager != null) {

            // Acquire the barcode manager resources
            initBarcodeManager();

            // Enumerate scanner devices
            loadDeviceList();

            enableScanner();

        }
    }

    @Override
    public void onStatus(StatusData statusData) {
        timber.log.Timber.d("StatusData ....");
        // Every state stores its text in statusString, which onConnectionChange shows for other
        // devices. Only IDLE changes the scanner's settings or starts a read.
        StatusData.ScannerStates state = statusData.getState();
        String statusStr = "";

        switch (state) {
            // Scanner is idle and ready to change configuration settings
            case IDLE:
                statusStr = statusData.getFriendlyName() + " is enabled and idle...";
                statusString = statusStr;
                showMessage(statusStr);

                // Change the trigger type
                if(bSoftTriggerSelected) {
                    scanner.triggerType = Scanner.TriggerType.SOFT_ONCE;
                    bSoftTriggerSelected = false;
                }
                else {
                    scanner.triggerType = Scanner.TriggerType.HARD;
                }

                // Submits the configuration of decoders to the scanner if any changes are done on the configuration
                if (bDecoderSettingsChanged) {
                    configureDecoder();
                    bDecoderSettingsChanged = false;
                }

                // Start an asynchronous read unless one is pending or the external scanner is disconnected
                try {
                    // A new read is started each time the scanner returns to idle, unless one is
                    // already pending or the external scanner is marked disconnected.
                    if (!scanner.isReadPending() && !bExtScannerDisconnected) {
                        scanner.read();
                    }
                } catch (ScannerException e) {
                    showMessage(e.getMessage());
                }
                break;
            case WAITING:
                statusStr = "Scanner is waiting for trigger press...";
                statusString = statusStr;
                showMessage(statusStr);
                break;
            case SCANNING:
                statusStr = "Scanning...";
                statusString = statusStr;
                showMessage(statusStr);
                break;
            case DISABLED:
                statusStr = statusData.getFriendlyName() + " is disabled.";
                statusString = statusStr;
                showMessage(statusStr);
                break;
            case ERROR:
                statusStr = "An error has occurred.";
                statusString = statusStr;
                showMessage(statusStr);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Long event) {
        // A positive Long is taken as the photo id and the submit is retried; null, zero and
        // negative values are ignored.
        if (event != null && event > 0){
            photoId = event;
            submitUpdate();
        }
    }

    // Scanner status messages are not shown.
    private void showMessage(String message) {
    }
}
