/*
 * Takes a card payment for one order through a Bluetooth payment terminal SDK. onCreate reads the
 * amount, currency, order number, order id and charge items from the launching intent, initializes
 * the SDK singleton, observes the POS login session and wires the connect, terminal-info and
 * purchase buttons. A purchase needs a connected, verified terminal; when it is unverified, the
 * purchase button starts verification, and the verify callback clicks purchase again on success.
 * Bluetooth icon refreshes go through a Handler, which redraws the icon and can schedule a delayed
 * verification. SDK callbacks return string arrays, are moved onto the UI thread and end in a
 * result dialog whose dismissal may finish the screen.
 */
package com.miretor.wingdriver.ui.posterminal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.shipox.driver.R;

import galnevex.net.spectratechlib_api.CONNECTIONSTATUS;
import galnevex.net.spectratechlib_api.ApiAppMain;
import galnevex.net.spectratechlib_api.BluetoothActivity;
import galnevex.net.spectratechlib_api.exceptions.LocationServiceException;
import galnevex.net.spectratechlib_api.PermissionCallback;
import galnevex.net.spectratechlib_api.CryptoUtils;
import galnevex.net.spectratechlib_api.permissions.Permissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that takes a card payment for an order through a Bluetooth mPOS terminal.
 */
public class MPOSTerminalActivity extends BluetoothActivity implements LifecycleOwner {
    private static final String TAG = MPOSTerminalActivity.class.getSimpleName();
    /**
     * Request code for the credentials screen; onActivityResult closes this screen when that
     * screen returns RESULT_CANCELED.
     */
    private static final int LOGIN_REQUEST_CODE = 401;

    /**
     * Lifecycle is driven by hand: onCreate moves it to STARTED so the login LiveData observer
     * becomes active, and onDestroy moves it to DESTROYED, which removes that observer.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    ApiAppMain terminalSdk;

    public View.OnClickListener bluetoothClickListener;

    /**
     * Handler message codes passed on as the refresh mode. refreshBluetoothStatus compares the
     * mode against the literal 1100, so only this code can trigger scheduleReconnect; 1101 only
     * redraws the icon. Within this class only the 1101 code is sent.
     */
    private final int MSG_HANDLER_REFRESHUI_BLUETOOTHROW = 1100;
    private final int MSG_HANDLER_REFRESHUI_BLUETOOTHROW_TV = 1101;
    PermissionCallback verifyCallback;
    PermissionCallback transactionCallback;
    PermissionCallback terminalInfoCallback;
    private MaterialDialog materialProgressDialog;

    private Dialog dialog;
    private Button mBtnTrans, mBtnTerminalInfo, mBtnRecon;
    private AppCompatTextView amountEditText;
    private AppCompatTextView ecrEditText;
    private ImageView m_btrowIV;
    private Handler m_handler;
    /**
     * Static, so it is shared by every instance of this screen and outlives a single one. It is
     * set true only in verifyCallback and cleared by refreshBluetoothStatus when Bluetooth is on
     * but the terminal is neither bonded nor connected.
     */
    public static boolean isTerminalVerified = false;
    /**
     * True from scheduleReconnect or the purchase button until verifyCallback runs, or until a
     * scheduled verification throws. While it is set, no further verification is scheduled and the
     * purchase button only shows a toast.
     */
    public boolean isVerifying = false;
    /**
     * Records that verification was started from the purchase button, so verifyCallback can repeat
     * the click after a successful verify; it is reset at the end of every verify callback.
     */
    private boolean isTransactionAttempt = false;

    BroadcastReceiver reconReceiver;

    private String amount;
    private List<ReceiveChargeItem> chargeItems;
    private String orderNumber;
    private long orderId;

    /**
     * Opens this screen to pay the order's charge items (amount is their total); the fragment gets the result under
     * request code 200, with RECEIPT_NUMBER and TERMINAL_NUMBER for an approved payment.
     */
    public static void start(Fragment fragment, OrderItem order, double amount, ArrayList<? extends Parcelable> chargeItems) {
        // The amount is formatted with two decimals in an English locale so the decimal separator
        // is always a dot, e.g. 12.5 becomes "12.50"; isAmountValid later parses it with
        // Double.parseDouble.
        fragment.startActivityForResult(new Intent(fragment.getContext(), MPOSTerminalActivity.class)
                .putExtra("TOTAL_SUM", String.format(Locale.ENGLISH, "%.2f", amount))
                .putExtra("CURRENCY", order.getCurrency().getCode())
                .putExtra("ORDER_NUMBER", order.getOrderNumber())
                .putExtra("ORDER_ID", order.getId())
                .putParcelableArrayListExtra("CHARGE_ITEMS", chargeItems), 200);
    }

    /**
     * The Handler is created in onCreate on the main thread and binds to that thread's looper, so
     * refreshBluetoothStatus always runs on the UI thread. Unknown message codes are ignored.
     */
    private void initHandler() {
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case (MSG_HANDLER_REFRESHUI_BLUETOOTHROW):
                        refreshBluetoothStatus(MSG_HANDLER_REFRESHUI_BLUETOOTHROW);
                        break;
                    case (MSG_HANDLER_REFRESHUI_BLUETOOTHROW_TV):
                        refreshBluetoothStatus(MSG_HANDLER_REFRESHUI_BLUETOOTHROW_TV);
                        break;
                }
            }
        };
    }

    private boolean isProgressShowing() {
        return materialProgressDialog != null && materialProgressDialog.isShowing();
    }

    /**
     * LOADING shows the progress dialog, SUCCESS and ERROR hide it, and CREDENTIALS_NOT_FOUND
     * opens the login screen for a result handled in onActivityResult. Any other status does
     * nothing.
     */
    private void onLoginStatusChanged(Pair<?, ?> loginResult) {
        switch ((PosLoginManager.LoginStatus) loginResult.getFirst()) {
            case LOADING:
                showProgress();
                break;
            case SUCCESS:
            case ERROR:
                hideProgress();
                break;
            case CREDENTIALS_NOT_FOUND:
                // redirect user to input/verify credentials
                startActivityForResult(
                        new Intent(MPOSTerminalActivity.this, LoginMposActivity.class),
                        LOGIN_REQUEST_CODE
                );
                break;
        }
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    /**
     * Only the approved-purchase receipt dialog passes true, so closing it ends the screen and
     * returns whatever result the transaction callback set.
     */
    private void onResultDialogDismissed(boolean finishOnDismiss, DialogInterface dialog) {
        if (finishOnDismiss) {
            finish();
        }
    }

    /**
     * Only the login request code is handled; a successful login leaves this screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // close current screen if user did not login
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // STARTED is set before observe is called so the login observer is active as soon as it is
        // added.
        mLifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        amount = getIntent().getStringExtra("TOTAL_SUM");
        String currency = getIntent().getStringExtra("CURRENCY");
        orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
        orderId = getIntent().getLongExtra("ORDER_ID", 0);
        chargeItems = (List<ReceiveChargeItem>) getIntent().getSerializableExtra("CHARGE_ITEMS");

        // finish() only schedules closing, so the rest of onCreate still runs after this toast.
        if (amount == null || orderNumber == null) {
            showToast("Amount/Order number should not be empty");
            finish();
        }
        // The callbacks are built before any button or scheduled verification can pass them to the
        // SDK.
        initCallbacks();
        setContentView(R.layout.activity_poc);
        ApiAppMain.initialize(this);
        ApiAppMain.setUseSSL(false);
        terminalSdk = ApiAppMain.getInstance();
        PosLoginManager loginManager = PosLoginManager.INSTANCE;
        // The observer is bound to this activity's lifecycle; startSessionIfInactive may then
        // publish LOADING or CREDENTIALS_NOT_FOUND to it.
        loginManager.getLoginResult().observe(this, this::onLoginStatusChanged);
        loginManager.startSessionIfInactive();

        amountEditText = findViewById(R.id.tv_amount);
        ecrEditText = findViewById(R.id.tv_order_number);
        amountEditText.setText(String.format("%s %s", amount, currency));
        ecrEditText.setText(String.format("#%s", orderNumber));

        m_btrowIV = findViewById(R.id.row_bluetooth_iv);

        // The click does nothing while the activity is paused. A LocationServiceException from the
        // SDK is reported to the user as a request to enable GPS.
        m_btrowIV.setOnClickListener(bluetoothClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused()) {
                    try {
                        ApiAppMain.W0();
                    } catch (LocationServiceException ex) {
                        ex.printStackTrace();
                        Toast.makeText(MPOSTerminalActivity.this, "Enable GPS Location", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mBtnTerminalInfo = findViewById(R.id.btn_terminal_info);
        mBtnTerminalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Terminal info is requested with a zero amount, "0.00", converted by
                // CryptoUtils.amountToBytes; terminalInfoCallback then shows either the receipt or
                // the error.
                byte[] terminalInfoTx;

                String amount = "0.00";

                terminalInfoTx = CryptoUtils.amountToBytes(amount);
                terminalSdk.getTerminalInfo(terminalInfoTx, terminalInfoCallback);
            }
        });
        mBtnTrans = findViewById(R.id.btn_trans);
        mBtnTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: not connected shows a toast; verified purchases only
                // if the terminal is idle and the amount is valid, and otherwise does nothing
                // silently; unverified with no verification running marks the attempt and starts
                // verifying; a verification already running only shows a toast.
                if (!(isTerminalConnected())) {
                    showToast("PLEASE CONNECT TO TERMINAL");
                } else if (isTerminalVerified) {
                    if (!terminalSdk.isTerminalBusy()) {
                        if (isAmountValid()) {
                            String infoCode = "hi";

                            showProgress();
                            // The progress dialog shown here is hidden by transactionCallback when
                            // the SDK answers.
                            terminalSdk.purchase(amount, "", orderNumber, infoCode, transactionCallback);
                        }
                    }
                } else if (!isVerifying) {
                    isTransactionAttempt = true;
                    showToast("TERMINAL YET TO BE VERIFIED");
                    showProgress();
                    verifyTerminal();
                } else {
                    showToast("TERMINAL YET TO BE VERIFIED");
                }
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClicked);
        registerBluetoothReceiver();
        registerReconReceiver();
        initHandler();
        // If a permission request is issued, the connection refresh waits for
        // onRequestPermissionsResult; otherwise it happens right away.
        boolean permissionNeeded = requestPermissionsIfNeeded();
        if (!permissionNeeded) {
            refreshBluetoothConnection();
        }

    }

    /**
     * Dialogs are dismissed before the window goes away. Receiver unregistration errors are logged
     * so that the lifecycle update and super.onDestroy still run.
     */
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        hideProgress();
        try {
            unregisterBluetoothReceiver();
            unregisterReconReceiver();
        } catch (Exception ex) {
            timber.log.Timber.e(ex);
        }
        mLifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);

        super.onDestroy();


    }

    /**
     * The login session is paused when the screen leaves the foreground; onResume stops it and
     * user interaction resumes it.
     */
    protected void onPause() {
        PosLoginManager.INSTANCE.pauseSession();
        super.onPause();
    }

    /**
     * Refreshes the Bluetooth connection once the required permissions are granted.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; the connection is refreshed only if every required
        // permission is now granted.
        switch (requestCode) {
            case 1:
                boolean hasPermissions = hasPermissions(requiredPermissions);
                if (hasPermissions)
                    refreshBluetoothConnection();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK connection is refreshed on each return to the screen, and the icon is redrawn
        // through the Handler.
        ApiAppMain.refreshConnection();
        refreshBluetoothIcon(MSG_HANDLER_REFRESHUI_BLUETOOTHROW_TV);
        PosLoginManager.INSTANCE.stopSession();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        PosLoginManager.INSTANCE.resumeSession();
    }

    public void initCallbacks() {

        // Result layout as read here: [0] is "1" on success; [1] holds the receipt HTML or an
        // error code; [2] holds a JSON receipt on success, or the permission state when [1] is
        // "904". The logging reads [3], so the array must have at least four entries.
        transactionCallback = new PermissionCallback() {
            @Override
            public void onPermissionsResult(final String[] result) {


                ((Activity) MPOSTerminalActivity.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        Log.e("Result[0]", result[0]);
                        Log.e("Result[1]", result[1]);
                        Log.e("Result[2]", result[2]);
                        Log.e("Result[3]", result[3]);

                        if (result[0].equals("1")) {
                            String receiptHtml = result[2];
                            try {
                                // The transaction is recorded and RESULT_OK is set only when
                                // isTransactionApproved equals 1. A JSON parse error skips both,
                                // but the receipt dialog below is still shown.
                                JSONObject receipt = new JSONObject(receiptHtml);
                                String rrn = receipt.getString("rrn");
                                String terminalId = receipt.getString("terminalId");
                                int isApproved = receipt.getInt("isTransactionApproved");
                                if (isApproved == 1) {
                                    // add to transaction list
                                    POSTransactionsManager.INSTANCE.addTransaction(new POSTransactionsManager.POSTransactionItem(orderId, chargeItems, rrn, terminalId));
                                    // returns number and transaction receipt
                                    setResult(RESULT_OK, new Intent().putExtra("RECEIPT_NUMBER", rrn).putExtra("TERMINAL_NUMBER", terminalId));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The receipt HTML in result[1] is shown in the WebView, and
                            // dismissing it finishes the screen.
                            showResultDialog(true, false, "Receipt", result[1], true);

                        } else if (!result[1].equals("904")) {
                            showResultDialog(true, true, "Error", result[1], false);
                        } else if (result[2].equals(String.valueOf(Permissions.RESULT_DENIED))) {
                            createAlertDialog("Needed Permisssion", "Permission needed for getting imei number"
                                    , "Grant", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            mBtnTrans.callOnClick();
                                        }
                                    }
                                    , "Deny", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                        } else if (result[2].equals(String.valueOf(Permissions.RESULT_DENIED_PERMANENTLY))) {
                            createAlertDialog("Needed Permisssion", "Permission needed for making transaction"
                                    , "Go to Settings", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", getPackageName(), null)
                                            );
                                            startActivity(intent);
                                        }
                                    }
                                    , "Deny", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                        } else {
                            showResultDialog(true, true, "Error", result[1], false);

                        }
                    }
                });
            }
        };
        // Every outcome hides the progress dialog, clears isVerifying and redraws the icon. On
        // success with result[2] "1" the terminal is marked verified. On success with any other
        // result[2], result[1] is shown as HTML and the terminal is released. On failure, code 903
        // restarts the login session before the error dialog appears.
        verifyCallback = new PermissionCallback() {
            @Override
            public void onPermissionsResult(final String[] result) {
                ((Activity) MPOSTerminalActivity.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        isVerifying = false;
                        MPOSTerminalActivity.this.refreshBluetoothIcon(MSG_HANDLER_REFRESHUI_BLUETOOTHROW_TV);

                        if (result[0].equals("1")) {

                            if (result[2].equals("1")) {
                                isTerminalVerified = true;
                                Toast.makeText(MPOSTerminalActivity.this.context, "Terminal verified successfully", Toast.LENGTH_SHORT).show();

                                // The pending purchase is repeated only when no reconciliation is
                                // pending; otherwise the user must press purchase again.
                                if (!(terminalSdk.isReconciliationPending())) {
                                    if (isTransactionAttempt) {
                                        // Since isTerminalVerified is now true, this click takes
                                        // the purchase branch; isTransactionAttempt is cleared
                                        // afterwards, at the end of this callback.
                                        mBtnTrans.performClick();

                                    }
                                }
                            } else {
                                showResultDialog(true, false, "Receipt", result[1], false);
                                Toast.makeText(MPOSTerminalActivity.this.context, "Invalid terminal", Toast.LENGTH_SHORT).show();
                                terminalSdk.releaseTerminal();
                            }
                        } else {
                            if (result[1].equals("903")) {
                                PosLoginManager.INSTANCE.startSession();
                            }
                            showResultDialog(true, true, "Error", result[1], false);
                        }
                        isTransactionAttempt = false;
                    }
                });
            }
        };
        terminalInfoCallback = new PermissionCallback() {
            @Override
            public void onPermissionsResult(final String[] result) {
                ((Activity) MPOSTerminalActivity.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (result[0].equals("1"))
                            showResultDialog(true, false, "Receipt", result[1], false);
                        else
                            showResultDialog(true, true, "Error", result[1], false);
                    }
                });
            }
        };

    }

    private void refreshBluetoothConnection() {
        Log.i(TAG, "onRefreshApiAppMainBTConnection");
        ApiAppMain.refreshConnection();
        refreshBluetoothIcon(MSG_HANDLER_REFRESHUI_BLUETOOTHROW_TV);
    }

    @Override
    protected void refreshBluetoothIcon(int msg_handler_refreshui_bluetoothrow) {
        m_handler.sendEmptyMessage(msg_handler_refreshui_bluetoothrow);
    }

    /**
     * Shows the disabled icon when the adapter is off, the enabled icon when it is on, and the
     * connected icon when the status is BONDED or CONNECTED. Example: adapter on, CONNECTED, mode
     * 1100 and not verifying gives the connected icon plus scheduleReconnect. It returns early
     * with no image view or no Bluetooth adapter.
     */
    private void refreshBluetoothStatus(int mode) {

        if (m_btrowIV == null)
            return;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null)
            return;

        int icon_bt = R.drawable.bluetooth_disabled_128px;

        if (bluetoothAdapter.isEnabled()) {

            icon_bt = R.drawable.bluetooth_enabled_128px;
            CONNECTIONSTATUS connectionstatus = ApiAppMain.getConnectionStatus();
            timber.log.Timber.d("CONNECTIONSTATUS" + connectionstatus + mode);
            if (connectionstatus == CONNECTIONSTATUS.BONDED || connectionstatus == CONNECTIONSTATUS.CONNECTED) {

                icon_bt = R.drawable.bluetooth_connected_128px;
                if (!isVerifying && mode == 1100) {
                    scheduleReconnect();
                }
            } else {
                // Losing the bond or connection forces verification again before the next
                // purchase.
                isTerminalVerified = false;
            }
        }

        m_btrowIV.setImageDrawable(getResources().getDrawable(icon_bt));

    }

    /**
     * Any status other than DISCONNECTED counts as connected here, which is looser than the
     * BONDED/CONNECTED check used for the icon.
     */
    public boolean isTerminalConnected() {
        return ApiAppMain.getConnectionStatus() != CONNECTIONSTATUS.DISCONNECTED;
    }

    /**
     * Skips creating a second dialog and skips a finishing activity. The dialog cannot be
     * cancelled by the user, so only hideProgress removes it; any exception while building it is
     * ignored.
     */
    private void showProgress() {
        try {
            if (!isProgressShowing()) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
                materialProgressDialog = new MaterialDialog.Builder(context)
                        .content("Please wait")
                        .widgetColor(ContextCompat.getColor(context, R.color.price_color))
                        .progress(true, 0)
                        .progressIndeterminateStyle(false)
                        .cancelable(false)
                        .show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * isVerifying is set synchronously so repeated status messages schedule no second
     * verification. The task first runs after 5000 ms; the timer is cancelled at the end of that
     * run, so the long period never repeats. verifyTerminal runs on the timer's thread, and a
     * RuntimeException clears the flag on the UI thread.
     */
    public void scheduleReconnect() {
        Timer timer = new Timer();
        isVerifying = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
                try {
                    verifyTerminal();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isVerifying = false;
                            hideProgress();
                        }
                    });
                }
                timer.cancel();
            }
        }, 5000, 1000000);
    }

    /**
     * Does nothing if already registered. The receiver listens only for the SDK's
     * auto-reconciliation action and just logs it.
     */
    protected void registerReconReceiver() {
        if (reconReceiver != null)
            return;

        reconReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Log.e("AUTO RECON RECEIVER", intent.getAction());

                String action = intent.getAction();

                if (ApiAppMain.autoReconciliationAction.equals(action)) {
                    // nothing is done on an auto reconciliation broadcast
                }
            }
        };

        Activity context = (Activity) this.context;

        IntentFilter intf = new IntentFilter();
        intf.addAction(ApiAppMain.autoReconciliationAction);

        context.registerReceiver(reconReceiver, intf);
    }

    /**
     * With show false it only dismisses the current dialog; otherwise it replaces any open one.
     * Non-error messages are rendered as HTML with JavaScript enabled, after "<!DOCTYPE html>" is
     * prepended. Error messages are treated as codes and turned into text by
     * PosLoginManager.getErrorMessage.
     */
    public void showResultDialog(boolean show, boolean isError, String title, String message, boolean finishOnDismiss) {
        // Nothing is shown once the activity is finishing, so no dialog is attached to a closing
        // window.
        if (isFinishing()) return;
        if (show) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_mpos_dialog);
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);

            if (!isError) {
                dialog.findViewById(R.id.error_text).setVisibility(View.GONE);
                WebView webView = dialog.findViewById(R.id.webView);
                webView.setVisibility(View.VISIBLE);
                webView.setWebViewClient(new UrlLoadingWebViewClient());
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webView.loadDataWithBaseURL(null, "<!DOCTYPE html>" + message, "text/html", "UTF-8", null);
            } else {
                dialog.findViewById(R.id.webView).setVisibility(View.GONE);
                TextView errorMsgView = dialog.findViewById(R.id.error_text);
                errorMsgView.setText(PosLoginManager.INSTANCE.getErrorMessage(message));
                errorMsgView.setVisibility(View.VISIBLE);
            }
            dialog.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The lambda parameter shadows the dialog field; dismissal decides whether the screen
            // finishes.
            dialog.setOnDismissListener(dialog -> onResultDialogDismissed(finishOnDismiss, dialog));
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Keeps link navigation inside the dialog's WebView by loading each URL itself and reporting
     * it handled.
     */
    private class UrlLoadingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Verification sends a zero amount and the terminal id from the SDK's stored user profile; the
     * answer arrives on verifyCallback, possibly off the UI thread.
     */
    public void verifyTerminal() {

        String verificationAmount = "0.00";
        byte[] verificationInfoTx;

        verificationInfoTx = CryptoUtils.amountToBytes(verificationAmount);
        terminalSdk.verifyTerminal(verificationInfoTx, verifyCallback, galnevex.net.spectratechlib_api.logging.PreferenceStore.getUserProfile().getTerminalId());
    }


    /**
     * Safe to call twice: the null check returns early, and clearing the field lets
     * registerReconReceiver register again.
     */
    protected void unregisterReconReceiver() {
        if (reconReceiver == null)
            return;

        //
        // unregister the reconciliation broadcast receiver
        //
        Activity context = (Activity) this.context;

        context.unregisterReceiver(reconReceiver);
        reconReceiver = null;
    }

    /**
     * Checks the amount from the intent, not user input. An empty string, ".", or a value of zero
     * or less is rejected, e.g. "0.00" parses to 0 and sets an error on the amount view.
     */
    public boolean isAmountValid() {
        boolean valid = true;
        String price = amount;

        if (!(price.length() > 0) || price.trim().equals(".")
                || Double.parseDouble(price.trim()) <= 0) {
            amountEditText.setError(getString(R.string.please_enter_valid_amount));
            valid = false;
        }

        return valid;
    }

    /**
     * Both buttons use the given listeners and the dialog cannot be cancelled by the user. It is
     * shown only while the activity is not finishing but is returned either way.
     */
    private AlertDialog createAlertDialog(String title, String message, String dialogBtnText1,
                                          DialogInterface.OnClickListener dialogBtnListener1,
                                          String dialogBtnText2,
                                          DialogInterface.OnClickListener dialogBtnListener2) {
        AlertDialog alertDialog = new AlertDialog.Builder(MPOSTerminalActivity.this)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(dialogBtnText1, dialogBtnListener1)
                .setNegativeButton(dialogBtnText2, dialogBtnListener2)
                .create();

        if (!isFinishing()) {
            alertDialog.show();
        }

        return alertDialog;


    }

    /**
     * Clears the reference so the next showProgress builds a new dialog; dismissal errors are
     * ignored.
     */
    private void hideProgress() {
        try {
            if (isProgressShowing()) {
                materialProgressDialog.dismiss();
                materialProgressDialog = null;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Returns the hand-driven registry that the login LiveData observer is bound to.
     */
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
}
