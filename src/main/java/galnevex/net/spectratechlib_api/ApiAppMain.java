/*
 * Keeps one process-wide terminal core that links the app to a paired card terminal over
 * Bluetooth, tracks a timed merchant session, and turns terminal commands into four-string
 * results. initialize must run first; the picker (W0) or refreshConnection then open the socket on
 * a worker thread and start the library session, whose success callback sets connected. Each
 * command goes through runCommand, which needs an active session, a connected link and a free
 * terminal, sends one instruction, and on reply parses it in toResult, hands the JSON to a
 * per-command ResponseHandler, clears the busy flag and posts the result to the main thread.
 * Approved purchases and reconciliations are written to the local database and uploaded on a
 * background thread. onMerchantLogin schedules or cancels the daily reconciliation alarm.
 */
package galnevex.net.spectratechlib_api;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrero.lib.BluetoothHelper;
import com.ralrero.lib.Callback2;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.bluetooth2.ChannelManager;
import com.ralrero.lib.bluetooth2.SessionManager;
import com.ralrero.lib.session.message.S3insResponse;
import com.ralrero.lib.sp530app.constant.FullEmvEnum;

import galnevex.net.spectratechlib_api.backgroundtask.AutoReconciliationReceiver;
import galnevex.net.spectratechlib_api.backgroundtask.SyncManager;
import galnevex.net.spectratechlib_api.dtos.CardTransactionDetails;
import galnevex.net.spectratechlib_api.dtos.ReconciliationRecord;
import galnevex.net.spectratechlib_api.exceptions.GalnevexSDKInitializationException;
import galnevex.net.spectratechlib_api.exceptions.LocationServiceException;
import galnevex.net.spectratechlib_api.logging.LogManager;
import galnevex.net.spectratechlib_api.logging.PreferenceStore;
import galnevex.net.spectratechlib_api.logging.SdkUtils;
import galnevex.net.spectratechlib_api.p.DatabaseManager;
import galnevex.net.spectratechlib_api.permissions.PermissionListener;
import galnevex.net.spectratechlib_api.permissions.Permissions;
import galnevex.net.spectratechlib_api.permissions.RuntimePermission;
import galnevex.net.spectratechlib_api.session.AuthenticationException;
import galnevex.net.spectratechlib_api.session.SessionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Terminal core of the SDK. It keeps the Bluetooth link to the SP530 terminal (a com.ralrero.lib
 * session over RFCOMM), the merchant's service session, and runs the terminal commands.
 * <p>
 * Wire: each command is one S3 instruction sent with ChannelManager.start3. The reply payload is
 * the S3 result code byte followed by a UTF-8 JSON object with the terminal's fields (terminalId,
 * rrn, isTransactionApproved, hostResponseCode, ...).
 * <p>
 * Results reach the PermissionCallback on the main thread as four strings: {"1", receipt HTML,
 * JSON or flag, reference} on success, {"0", error code, permission result or "", ""} on failure.
 * Error codes: 7xx from the terminal link, 9xx from the SDK's own checks (texts in the app's
 * PosLoginManager.getErrorMessage).
 */
public class ApiAppMain {

    /**
     * Public so callers can filter the same link broadcasts; only the disconnect action is
     * registered here, in the constructor.
     */
    public static final String aclConnectedAction = BluetoothDevice.ACTION_ACL_CONNECTED;
    public static final String ACTION_ACL_DISCONNECTED = BluetoothDevice.ACTION_ACL_DISCONNECTED;
    /**
     * Broadcast once a pending automatic reconciliation can run (terminal verified and idle).
     */
    public static final String autoReconciliationAction = "galnevex.autoreconciliation.start";

    /**
     * Preferences file and key holding the chosen terminal's Bluetooth address: the picker writes
     * it, releaseTerminal removes it, and the link receiver, refreshConnection and
     * getConnectionStatus read it.
     */
    private static final String TERMINAL_PREFERENCES = "galnevex_terminal";
    private static final String KEY_TERMINAL_ADDRESS = "terminal_address";
    /**
     * Service UUID given to getSocket when connect builds the RFCOMM socket.
     */
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * The first code goes to requestEnable when Bluetooth is off; the second tags the phone
     * permission request so onPermissionResult can recognise its own answer.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1102;
    private static final int REQUEST_PHONE_PERMISSION = 101;

    /**
     * Instruction bytes: INS_PARA_GET serves verifyTerminal and getTerminalInfo, INS_SYS_FUNC
     * serves reconcile, INS_TRANS serves purchase.
     */
    private static final byte INS_PARA_GET = 0x13;
    private static final byte INS_SYS_FUNC = 0x1A;
    private static final byte INS_TRANS = 0x20;
    /**
     * Values of the first reply byte that toResult checks; any other value becomes
     * ERROR_PROCESSING.
     */
    private static final byte S3RC_OK = 0x00;
    private static final byte S3RC_CANCEL = 0x40;
    private static final byte S3RC_TIMEOUT = 0x41;

    /**
     * Placed in slot 1 of a failure result. ERROR_NOT_REGISTERED and the 9xx codes are returned
     * before anything is sent; ERROR_COMMUNICATION and ERROR_TERMINAL_BUSY can come both from
     * runCommand's checks before sending and from the reply in toResult.
     */
    private static final String ERROR_TIMEOUT = "701";
    private static final String ERROR_USER_CANCEL = "702";
    private static final String ERROR_COMMUNICATION = "720";
    private static final String ERROR_CANCELLATION = "721";
    private static final String ERROR_NOT_REGISTERED = "723";
    private static final String ERROR_TERMINAL_BUSY = "753";
    private static final String ERROR_PROCESSING = "754";
    private static final String ERROR_WRONG_OBJECT = "755";
    private static final String ERROR_PURCHASE_AMOUNT = "900";
    private static final String ERROR_TIP_AMOUNT = "901";
    private static final String ERROR_TOTAL_AMOUNT = "902";
    private static final String ERROR_SESSION = "903";
    private static final String ERROR_PERMISSION = "904";
    private static final String ERROR_ECR_REFERENCE = "906";

    /**
     * Created only by initialize; static entry points either return quietly when it is null or
     * throw through requireInstance.
     */
    private static ApiAppMain apiAppMain;
    /**
     * Read in connect when a new session starts, so a change does not touch a link already open.
     */
    private static boolean useSSL = false;

    /**
     * Application context, so the receiver registration, preferences and database outlive any one
     * activity.
     */
    private final Context context;
    /**
     * Latest activity passed to initialize; used for the picker dialog, the Bluetooth enable
     * request and as the command context.
     */
    private Activity activity;
    /**
     * Results and session expiry are posted here, so callbacks and expiry always run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only after connect succeeds; closeLink closes it and clears it.
     */
    private BluetoothSocket socket;
    /**
     * Written from the connect worker, the library callbacks and the main thread, hence volatile;
     * closeLink resets all four flags together.
     */
    private volatile boolean connected = false;
    private volatile boolean connecting = false;
    /**
     * Set by verifyTerminal's reply and cleared by closeLink and v1; while true, each command
     * reply may trigger a pending automatic reconciliation.
     */
    private volatile boolean terminalVerified = false;
    /**
     * Set under the instance lock in runCommand and cleared when the reply callback runs or the
     * link closes, so only one command is in flight.
     */
    private volatile boolean terminalBusy = false;

    /**
     * Session state lives only in memory: this flag plus a sessionExpiry runnable posted on
     * mainHandler, which fires after sessionTimeoutMs unless removed or reposted.
     */
    private boolean sessionActive = false;
    private long sessionTimeoutMs;
    private SessionListener sessionListener;
    /**
     * Posted on mainHandler, so when it fires the session ends and the listener is told on the
     * main thread.
     */
    private final Runnable sessionExpiry = new Runnable() {
        @Override
        public void run() {
            sessionActive = false;
            LogManager.traceSection("[Path: /ApiAppMain/sessionExpiry, Line: #" + SdkUtils.getLineNumber() + "]", "Session expired");
            if (sessionListener != null) {
                sessionListener.onExpired();
            }
        }
    };

    /**
     * Drops the link state when the chosen terminal's Bluetooth link goes down.
     */
    private final BroadcastReceiver linkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Disconnects of other Bluetooth devices are ignored; only the saved terminal's
            // address, compared without case, closes the link.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String address = getSavedTerminalAddress();
            if (device != null && address != null && address.equalsIgnoreCase(device.getAddress())) {
                closeLink();
            }
        }
    };

    /**
     * Private because initialize is the only creator; the receiver is registered once on the
     * application context, so it keeps working across activity changes.
     */
    private ApiAppMain(Context context) {
        this.context = context;
        context.registerReceiver(linkReceiver, new IntentFilter(ACTION_ACL_DISCONNECTED));
    }

    /**
     * Sets up the SDK (CrashHandler.initialize) and the terminal core for this activity, which is
     * also used for the terminal picker and the terminal commands.
     */
    public static synchronized void initialize(Activity activity) {
        // Runs on every call, not only the first.
        CrashHandler.initialize(activity);
        // Later calls keep the existing instance and its link and session state, and only swap the
        // activity.
        if (apiAppMain == null) {
            apiAppMain = new ApiAppMain(activity.getApplicationContext());
        }
        apiAppMain.activity = activity;
    }

    /**
     * Whether the terminal session runs its local channel over TLS. Takes effect on the next
     * connection.
     */
    public static void setUseSSL(boolean useSSL) {
        ApiAppMain.useSSL = useSSL;
    }

    /**
     * Null until initialize has run.
     */
    public static ApiAppMain getInstance() {
        return apiAppMain;
    }

    /**
     * For entry points that cannot work without the core; refreshConnection and
     * getConnectionStatus check for null and return quietly instead.
     */
    private static ApiAppMain requireInstance() {
        if (apiAppMain == null) {
            throw new GalnevexSDKInitializationException("Call ApiAppMain.initialize() first");
        }
        return apiAppMain;
    }

    //############################# After a merchant login ##################################//

    /**
     * Starts what the merchant login asks for (WebServiceApi stores it): the TMS files when the server forces their
     * download, the daily automatic reconciliation at the login's time ("HH:mm"; "0" is none) through
     * AutoReconciliationReceiver, and the database upload check, which reads the login's upload-database flag.
     */
    static void onMerchantLogin(Context context) {
        // Only created when the login forced a TMS update; the object is not kept.
        if (PreferenceStore.isForceTmsUpdate()) {
            new FtpTmsUpdater(context);
        }
        try {
            Calendar at = Calendar.getInstance(), time = Calendar.getInstance();
            // The parsed time lands on the epoch day, so only its hour and minute are copied onto
            // today in at. A value such as "0" has no ":" after the hour and throws
            // ParseException, which cancels the alarm below.
            time.setTime(new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(PreferenceStore.getAutoReconciliationDateTime().trim()));
            at.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            at.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            // Example: stored "23:30" at 22:00 gives 23:30 today; at 23:45 that time has passed,
            // so the first alarm is 23:30 tomorrow, then every INTERVAL_DAY.
            if (at.getTimeInMillis() <= System.currentTimeMillis()) {
                at.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Explicit class so the broadcast reaches AutoReconciliationReceiver; request code 0
            // with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a new login
            // replaces the earlier alarm instead of adding one.
            Intent schedule = new Intent("galnevex.autoreconciliation.schedule").setClass(context, AutoReconciliationReceiver.class);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(context, 0, schedule, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (ParseException e) {
            // Built exactly like the scheduling intent because cancel matches on an equal
            // PendingIntent; this removes an alarm left from an earlier login.
            Intent schedule = new Intent("galnevex.autoreconciliation.schedule").setClass(context, AutoReconciliationReceiver.class);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(
                    PendingIntent.getBroadcast(context, 0, schedule, PendingIntent.FLAG_UPDATE_CURRENT));
            LogManager.traceSection("[Path: /ApiAppMain/onMerchantLogin(), Line: #" + SdkUtils.getLineNumber() + "]", "No automatic reconciliation");
        }
        // Runs on every login, after the alarm step, whichever branch it took.
        WebServiceApi.getInstance2(context).startDatabaseUploadCheck(null);
    }

    //############################# Bluetooth link ##################################//

    /**
     * Lets the user pick the terminal among the paired devices and connects to it. Bluetooth
     * search needs the location service, so it must be on.
     */
    public static void W0() throws LocationServiceException {
        // Throws GalnevexSDKInitializationException before initialize.
        ApiAppMain sdk = requireInstance();
        LocationManager locationManager = (LocationManager) sdk.context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider is enough; a missing LocationManager counts as
        // disabled.
        if (locationManager == null || !(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            throw new LocationServiceException("Location service is disabled");
        }
        sdk.showTerminalPicker();
    }

    private void showTerminalPicker() {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        // Without a Bluetooth adapter the picker does nothing and reports nothing.
        if (!helper.isAvailable()) {
            return;
        }
        if (!helper.isEnabled()) {
            // Only asks to turn Bluetooth on and returns; nothing here reopens the picker, so W0
            // has to be called again afterwards.
            helper.requestEnable(activity, REQUEST_ENABLE_BLUETOOTH);
            return;
        }
        Set<BluetoothDevice> bonded = helper.getAdapter().getBondedDevices();
        // Copied to a list so the dialog's item index maps back to a device; names follows the
        // same order.
        final List<BluetoothDevice> devices = new ArrayList<>(bonded);
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            // Each row shows name and address on two lines; a device with a null name shows
            // "null".
            names[i] = devices.get(i).getName() + "\n" + devices.get(i).getAddress();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select terminal")
                .setItems(names, (dialog, which) -> {
                    BluetoothDevice device = devices.get(which);
                    // Any existing link is dropped first since only one terminal link is kept; the
                    // address is then saved so refreshConnection and the link receiver target the
                    // new terminal.
                    closeLink();
                    context.getSharedPreferences(TERMINAL_PREFERENCES, Context.MODE_PRIVATE).edit()
                            .putString(KEY_TERMINAL_ADDRESS, device.getAddress()).apply();
                    connect(device);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Reconnects to the chosen terminal when it is not connected.
     */
    public static void refreshConnection() {
        // Does nothing before initialize, without a saved terminal, or while a link is up or being
        // opened.
        if (apiAppMain == null) {
            return;
        }
        BluetoothDevice device = apiAppMain.getSavedTerminal();
        if (device != null && !apiAppMain.connected && !apiAppMain.connecting) {
            apiAppMain.connect(device);
        }
    }

    public static CONNECTIONSTATUS getConnectionStatus() {
        if (apiAppMain == null) {
            return CONNECTIONSTATUS.DISCONNECTED;
        }
        // CONNECTED needs the session's success callback; otherwise a saved terminal that is still
        // paired reports BONDED, and anything else, including no saved address, is DISCONNECTED.
        if (apiAppMain.connected) {
            return CONNECTIONSTATUS.CONNECTED;
        }
        BluetoothDevice device = apiAppMain.getSavedTerminal();
        if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return CONNECTIONSTATUS.BONDED;
        }
        return CONNECTIONSTATUS.DISCONNECTED;
    }

    private String getSavedTerminalAddress() {
        return context.getSharedPreferences(TERMINAL_PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TERMINAL_ADDRESS, null);
    }

    private BluetoothDevice getSavedTerminal() {
        BluetoothHelper helper = BluetoothHelper.getInstance();
        if (!helper.isAvailable()) {
            return null;
        }
        return helper.getRemoteDevice(getSavedTerminalAddress());
    }

    private Context commandContext() {
        // The activity is preferred for library calls, with the application context as fallback.
        return activity != null ? activity : context;
    }

    /**
     * Opens the RFCOMM link on a worker thread and starts the terminal session on it.
     */
    private void connect(final BluetoothDevice device) {
        // Set before the thread starts so refreshConnection cannot begin a second attempt
        // meanwhile.
        connecting = true;
        new Thread() {
            @Override
            public void run() {
                BluetoothHelper helper = BluetoothHelper.getInstance();
                // Discovery is cancelled first because an ongoing scan interferes with RFCOMM
                // connects.
                helper.cancelDiscovery();
                BluetoothSocket btSocket = helper.getSocket(device, SPP_UUID, true);
                try {
                    // A missing socket takes the same path as a failed connect: socket closed,
                    // connecting cleared, and only a log line; no caller is notified.
                    if (btSocket == null) {
                        throw new IOException("No socket for " + device.getAddress());
                    }
                    // Blocking call, which is why connect runs on its own thread.
                    btSocket.connect();
                } catch (IOException e) {
                    LogManager.traceSection("[Path: /ApiAppMain/connect(), Line: #" + SdkUtils.getLineNumber() + "]", "Connection failed: " + e.getMessage());
                    closeSocket(btSocket);
                    connecting = false;
                    return;
                }
                // Kept only once connect succeeded; closeLink closes it later.
                socket = btSocket;
                Context sessionContext = commandContext();
                // TLS is chosen here, at connection time, which is why setUseSSL affects only
                // later connections.
                ChannelManager.getInstance(sessionContext).setLocalChannelUseSSL(useSSL);
                SessionManager.getInstance(sessionContext).start(sessionContext, new BluetoothSocketClass(btSocket), useSSL, null,
                        new Callback2<Object>() {
                            // Success callback: connected becomes true only now, after the library
                            // session is up, not when the socket opened, so commands wait for the
                            // session.
                            @Override
                            public Object call() {
                                connected = true;
                                connecting = false;
                                LogManager.traceSection("[Path: /ApiAppMain/connect(), Line: #" + SdkUtils.getLineNumber() + "]", "Terminal connected: " + device.getAddress());
                                return null;
                            }
                        },
                        new Callback2<Object>() {
                            // The second callback tears everything down the same way as a
                            // Bluetooth disconnect.
                            @Override
                            public Object call() {
                                closeLink();
                                return null;
                            }
                        });
            }
        }.start();
    }

    private void closeSocket(BluetoothSocket btSocket) {
        try {
            if (btSocket != null) {
                // Close errors are only printed, since the socket is discarded either way.
                btSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeLink() {
        // Library channel and session are stopped before the socket closes and the flags clear.
        // Clearing terminalBusy lets a new command run even if a reply never came from the dropped
        // link; clearing terminalVerified forces a new verification after reconnecting.
        Context sessionContext = commandContext();
        ChannelManager.getInstance(sessionContext).disconnect();
        SessionManager.getInstance(sessionContext).stop();
        closeSocket(socket);
        socket = null;
        connected = false;
        connecting = false;
        terminalVerified = false;
        terminalBusy = false;
    }

    /**
     * Drops the link to a terminal that failed verification and forgets it, so it is not
     * reconnected.
     */
    public void releaseTerminal() {
        closeLink();
        // Without the saved address, refreshConnection and getConnectionStatus see no terminal
        // until the picker runs again.
        context.getSharedPreferences(TERMINAL_PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_TERMINAL_ADDRESS).apply();
    }

    //############################# Session ##################################//

    public boolean isSessionActive() {
        return sessionActive;
    }

    public boolean Q0() {
        // Same value as isSessionActive.
        return isSessionActive();
    }

    /**
     * Starts a session that expires after timeoutSeconds without resumeSessionTimer calls. A
     * merchant must be logged in (WebServiceApi.login2).
     */
    public void startServiceSession(int timeoutSeconds, SessionListener listener) throws AuthenticationException {
        // The login flag is checked only here; a later logout through v1 ends the session
        // directly.
        if (!PreferenceStore.isLoginStatus()) {
            throw new AuthenticationException("Merchant is not logged in");
        }
        // Any earlier countdown is removed first, so restarting never leaves two expiry runnables
        // queued.
        mainHandler.removeCallbacks(sessionExpiry);
        sessionListener = listener;
        // A zero or negative timeout ends any current session and reports onFailed instead of
        // starting one; the listener is still kept for later expiry calls.
        if (timeoutSeconds <= 0) {
            sessionActive = false;
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // Long multiply: 30 seconds gives 30000 ms, and the L keeps large values from overflowing
        // int.
        sessionTimeoutMs = timeoutSeconds * 1000L;
        sessionActive = true;
        mainHandler.postDelayed(sessionExpiry, sessionTimeoutMs);
        LogManager.traceSection("[Path: /ApiAppMain/startServiceSession(), Line: #" + SdkUtils.getLineNumber() + "]", "Session started: " + timeoutSeconds + " s");
        if (listener != null) {
            listener.onStarted();
        }
    }

    /**
     * Stops the countdown; the session stays active.
     */
    public void pauseSessionTimer() {
        // With the expiry removed the session stays active until resumeSessionTimer, closeSession
        // or a new start.
        mainHandler.removeCallbacks(sessionExpiry);
    }

    /**
     * Starts the full countdown again for an active session.
     */
    public void resumeSessionTimer() {
        // Restarts the whole timeout, not the rest: a 60 s session paused after 50 s gets 60 s
        // again. Doing nothing when inactive keeps an ended session ended.
        mainHandler.removeCallbacks(sessionExpiry);
        if (sessionActive) {
            mainHandler.postDelayed(sessionExpiry, sessionTimeoutMs);
        }
    }

    public void closeSession() {
        // Ends the session without calling the listener; only expiry calls onExpired.
        mainHandler.removeCallbacks(sessionExpiry);
        sessionActive = false;
    }

    /**
     * Logs the merchant out: the session ends and the terminal must be verified again.
     */
    public void v1() {
        closeSession();
        terminalVerified = false;
        // Also clears the stored login flag, so startServiceSession throws until the merchant logs
        // in again.
        PreferenceStore.setLoginStatus(false);
    }

    //############################# Terminal state ##################################//

    public boolean isTerminalVerified() {
        return terminalVerified;
    }

    public boolean T0() {
        return isTerminalVerified();
    }

    public boolean isTerminalBusy() {
        return terminalBusy;
    }

    /**
     * True while an automatic reconciliation waits for the terminal (AutoReconciliationReceiver).
     */
    public boolean isReconciliationPending() {
        // Backed by a stored flag, so it survives restarts; reconcile's handler clears it.
        return PreferenceStore.isAutoReconciliation();
    }

    //############################# Terminal commands ##################################//

    /**
     * Asks the terminal for its terminal id and compares it with terminalId, the one the server
     * gave at login. Result {"1", terminal HTML, "1" valid / "0" not, terminal's id}.
     */
    public void verifyTerminal(byte[] amount, final PermissionCallback callback, final String terminalId) {
        // Fails at once with ERROR_NOT_REGISTERED and sends nothing.
        if (TextUtils.isEmpty(terminalId) || terminalId.equals("-")) {
            deliver(callback, failure(ERROR_NOT_REGISTERED, ""));
            return;
        }
        // amount goes out unchanged as the instruction payload.
        runCommand("verifyTerminal", INS_PARA_GET, amount, callback, new ResponseHandler() {
            @Override
            public String[] onResponse(JSONObject response) {
                String terminalIdOfTerminal = response.optString("terminalId").trim();
                // Both ids are trimmed, so " 12345678 " matches "12345678"; the flag is
                // overwritten, so a mismatch also revokes an earlier verification.
                terminalVerified = terminalIdOfTerminal.equals(terminalId.trim());
                return new String[]{"1", buildReceipt("TERMINAL", response), terminalVerified ? "1" : "0", terminalIdOfTerminal};
            }
        });
    }

    /**
     * Terminal details. Result {"1", terminal HTML, JSON, terminal id}.
     */
    public void getTerminalInfo(byte[] amount, PermissionCallback callback) {
        // Same instruction as verifyTerminal, but leaves terminalVerified untouched.
        runCommand("getTerminalInfo", INS_PARA_GET, amount, callback, new ResponseHandler() {
            @Override
            public String[] onResponse(JSONObject response) {
                return new String[]{"1", buildReceipt("TERMINAL INFO", response), response.toString(), response.optString("terminalId")};
            }
        });
    }

    /**
     * End-of-day reconciliation. Result {"1", report HTML, JSON with hostResponseCode, that code};
     * the record is stored and uploaded.
     */
    public void reconcile(byte[] amount, PermissionCallback callback) {
        runCommand("reconcile", INS_SYS_FUNC, amount, callback, new ResponseHandler() {
            @Override
            public String[] onResponse(JSONObject response) {
                // Cleared before the record is saved; since runCommand's callback runs this
                // handler before its pending check, a reconciliation does not broadcast another
                // one.
                PreferenceStore.setAutoReconciliation(false);
                PreferenceStore.setLastReconDate(now());
                saveReconciliation(response);
                return new String[]{"1", buildReceipt("RECONCILIATION", response), response.toString(), response.optString("hostResponseCode")};
            }
        });
    }

    /**
     * Card purchase of amount plus tip for the ECR reference (the order). The phone permission is
     * asked first (device id). Result {"1", receipt HTML, JSON with rrn, terminalId and
     * isTransactionApproved, rrn}; an approved payment is stored and uploaded.
     */
    public void purchase(final String amount, final String tip, final String ecrReference, final String info, final PermissionCallback callback) {
        final byte[] amountBytes = CryptoUtils.amountToBytes(amount);
        // amountToBytes returns null for amounts it cannot encode; the BigDecimal check then
        // rejects zero and negatives. Commas are stripped, so "1,250.00" is read as 1250.00.
        if (amountBytes == null || new BigDecimal(amount.trim().replace(",", "")).signum() <= 0) {
            deliver(callback, failure(ERROR_PURCHASE_AMOUNT, ""));
            return;
        }
        // A missing tip counts as "0".
        final String tipText = TextUtils.isEmpty(tip) ? "0" : tip;
        final byte[] tipBytes = CryptoUtils.amountToBytes(tipText);
        if (tipBytes == null) {
            deliver(callback, failure(ERROR_TIP_AMOUNT, ""));
            return;
        }
        // The sum must encode too, so amount and tip may each pass while their total fails with
        // ERROR_TOTAL_AMOUNT.
        BigDecimal total = new BigDecimal(amount.trim().replace(",", "")).add(new BigDecimal(tipText.trim().replace(",", "")));
        if (CryptoUtils.amountToBytes(total.toPlainString()) == null) {
            deliver(callback, failure(ERROR_TOTAL_AMOUNT, ""));
            return;
        }
        // Must fit its single length byte: 1 to 255 characters. info is not checked here and is
        // cut to 255 bytes in sendPurchase.
        if (TextUtils.isEmpty(ecrReference) || ecrReference.length() > 255) {
            deliver(callback, failure(ERROR_ECR_REFERENCE, ""));
            return;
        }

        // The purchase is sent only from this listener, so nothing reaches the terminal until
        // READ_PHONE_STATE is granted; a refusal returns ERROR_PERMISSION with the permission
        // result in slot 2.
        new RuntimePermission.PermissionBuilder()
                .withContext(commandContext())
                .addListener(new PermissionListener() {
                    @Override
                    public void onPermissionResult(int requestCode, int result) {
                        // An answer with another request code is treated like a refusal.
                        if (requestCode == REQUEST_PHONE_PERMISSION && result == Permissions.RESULT_GRANTED) {
                            sendPurchase(amountBytes, tipBytes, amount, tipText, ecrReference, info, callback);
                        } else {
                            deliver(callback, failure(ERROR_PERMISSION, String.valueOf(result)));
                        }
                    }
                })
                .addPermissionList(new String[]{Manifest.permission.READ_PHONE_STATE})
                .addRequestCode(REQUEST_PHONE_PERMISSION)
                .check();
    }

    /**
     * Payload: amount (6 BCD), tip (6 BCD), then the ECR reference and info, each as one length
     * byte and its UTF-8 text.
     */
    private void sendPurchase(byte[] amountBytes, byte[] tipBytes, final String amount, final String tip,
                              final String ecrReference, String info, PermissionCallback callback) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // ByteArrayOutputStream writes declare no IOException, so none is handled.
        payload.write(amountBytes, 0, amountBytes.length);
        payload.write(tipBytes, 0, tipBytes.length);
        for (String text : new String[]{ecrReference, info == null ? "" : info}) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // Example: reference "A12" adds 0x03 and its three bytes; a null info adds one 0x00
            // byte.
            int length = Math.min(bytes.length, 255);
            payload.write(length);
            payload.write(bytes, 0, length);
        }
        // Taken before sending, so the record keeps when the purchase started, apart from the
        // response time set on save.
        final String requestTime = now();
        runCommand("purchase", INS_TRANS, payload.toByteArray(), callback, new ResponseHandler() {
            @Override
            public String[] onResponse(JSONObject response) throws JSONException {
                // getString, not optString: a reply without rrn throws JSONException, which
                // toResult turns into ERROR_WRONG_OBJECT even for an approved payment, and nothing
                // is stored.
                String rrn = response.getString("rrn");
                // Only approved payments are stored; a declined one still comes back as a "1"
                // result, so callers must read isTransactionApproved in the JSON.
                if (response.optInt("isTransactionApproved") == 1) {
                    saveCardTransaction(response, rrn, amount, tip, ecrReference, requestTime);
                }
                return new String[]{"1", buildReceipt("PURCHASE", response), response.toString(), rrn};
            }
        });
    }

    /**
     * Returns the four result strings for a parsed reply; a thrown JSONException becomes
     * ERROR_WRONG_OBJECT.
     */
    private interface ResponseHandler {
        String[] onResponse(JSONObject response) throws JSONException;
    }

    /**
     * Checks the session and the link, marks the terminal busy and sends one instruction. The
     * reply is turned into the result strings by handler.
     */
    private void runCommand(final String name, byte ins, byte[] payload, final PermissionCallback callback, final ResponseHandler handler) {
        // Checked in this order, so with neither session nor link the caller sees ERROR_SESSION.
        if (!sessionActive) {
            deliver(callback, failure(ERROR_SESSION, ""));
            return;
        }
        if (!connected) {
            deliver(callback, failure(ERROR_COMMUNICATION, ""));
            return;
        }
        // The lock makes check-and-set one step, so two callers racing here cannot both send.
        synchronized (this) {
            if (terminalBusy) {
                deliver(callback, failure(ERROR_TERMINAL_BUSY, ""));
                return;
            }
            terminalBusy = true;
        }
        LogManager.traceSection("[Path: /ApiAppMain/" + name + "(), Line: #" + SdkUtils.getLineNumber() + "]", "-- " + name + " SENT --");

        Callback2<Object> response = new Callback2<Object>() {
            @Override
            public Object call() {
                // toResult treats getData's value as the library's reply object.
                String[] result = toResult(getData(), handler);
                // Cleared before the result is posted, so a command started from the caller's
                // result callback is not refused as busy.
                terminalBusy = false;
                LogManager.trace("[Path: /ApiAppMain/" + name + "(), Line: #" + SdkUtils.getLineNumber() + "]", "Result: " + result[0] + " " + result[3]);
                deliver(callback, result);
                // After every command reply, a verified terminal with a pending automatic
                // reconciliation sends the start broadcast.
                if (terminalVerified && isReconciliationPending()) {
                    context.sendBroadcast(new Intent(autoReconciliationAction));
                }
                return null;
            }
        };
        Context sessionContext = commandContext();
        ChannelManager.getInstance(sessionContext).start3(sessionContext, SessionManager.getInstance(sessionContext), ins, payload, response);
    }

    private String[] toResult(Object data, ResponseHandler handler) {
        // Library status is checked first, then the first payload byte, then the JSON; each
        // failing step maps to one error code.
        if (!(data instanceof S3insResponse)) {
            return failure(ERROR_COMMUNICATION, "");
        }
        S3insResponse response = (S3insResponse) data;
        if (response.status == FullEmvEnum.TRANSACTIONSTATUS.STATUS_PINPAD_BUSY) {
            return failure(ERROR_TERMINAL_BUSY, "");
        }
        if (response.status == FullEmvEnum.TRANSACTIONSTATUS.STATUS_REQUEST_CANCEL) {
            return failure(ERROR_CANCELLATION, "");
        }
        if (response.status != FullEmvEnum.TRANSACTIONSTATUS.STATUS_FINISH || response.data == null) {
            return failure(ERROR_COMMUNICATION, "");
        }
        // Example: a payload holding only S3RC_TIMEOUT yields {"0", "701", "", ""}.
        byte resultCode = response.data[0];
        if (resultCode == S3RC_TIMEOUT) {
            return failure(ERROR_TIMEOUT, "");
        }
        if (resultCode == S3RC_CANCEL) {
            return failure(ERROR_USER_CANCEL, "");
        }
        if (resultCode != S3RC_OK) {
            return failure(ERROR_PROCESSING, "");
        }
        try {
            // The JSON starts after the result byte, hence offset 1 and length minus 1; a code
            // byte with no text gives "", which fails to parse and becomes ERROR_WRONG_OBJECT.
            JSONObject json = new JSONObject(new String(response.data, 1, response.data.length - 1, StandardCharsets.UTF_8));
            return handler.onResponse(json);
        } catch (JSONException e) {
            return failure(ERROR_WRONG_OBJECT, "");
        }
    }

    private static String[] failure(String errorCode, String permissionResult) {
        // Slot 3 is empty on every failure.
        return new String[]{"0", errorCode, permissionResult, ""};
    }

    private void deliver(final PermissionCallback callback, final String[] result) {
        // With a null callback the command still runs; only the result is dropped.
        if (callback == null) {
            return;
        }
        // Posted even when already on the main thread, so results always arrive asynchronously.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPermissionsResult(result);
            }
        });
    }

    /**
     * HTML page listing the terminal's fields, as shown in the app's receipt WebView.
     */
    private static String buildReceipt(String title, JSONObject response) {
        StringBuilder html = new StringBuilder();
        // Title, keys and values are HTML-escaped, so text with < or & from the terminal shows as
        // text; rows follow the JSONObject's key order.
        html.append("<html><body><h3>").append(TextUtils.htmlEncode(title)).append("</h3><table>");
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            html.append("<tr><td>").append(TextUtils.htmlEncode(key)).append("</td><td>")
                    .append(TextUtils.htmlEncode(response.optString(key))).append("</td></tr>");
        }
        html.append("</table></body></html>");
        return html.toString();
    }

    private static String now() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe and this runs on
        // both the main and library threads; gives 14 digits, year to second, in the device time
        // zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
    }

    //############################# Records ##################################//

    /**
     * Stores an approved payment under "rrn|ecr reference" and starts the upload of everything
     * not yet uploaded (SyncManager).
     */
    private void saveCardTransaction(JSONObject response, String rrn, String amount, String tip, String ecrReference, String requestTime) {
        CardTransactionDetails details = new CardTransactionDetails();
        // The stored RRN joins the terminal's rrn and the caller's ECR reference with
        // SdkUtils.RRN_ECR_SEPARATOR.
        details.setRRN(rrn + SdkUtils.RRN_ECR_SEPARATOR + ecrReference);
        details.setTransactionType("PURCHASE");
        details.setTransactionAmount(amount);
        details.setTipAmount(tip);
        details.setTerminalId(response.optString("terminalId"));
        details.setMerchantId(response.optString("merchantId"));
        details.setSTAN(response.optString("stan"));
        details.setCardNumber(response.optString("cardNumber"));
        details.setExpiryDate(response.optString("expiryDate"));
        details.setAuthResponse(response.optString("approvalCode"));
        details.setResponseCode(response.optString("responseCode"));
        details.setLabelName(response.optString("cardScheme"));
        details.setAID(response.optString("aid"));
        details.setReconciliationId(response.optString("reconciliationId"));
        // Always "1" because only approved payments reach this method.
        details.setIsApproved("1");
        details.setTransactionRequestDate_Time(requestTime);
        // Both request fields get the same yyyyMMddHHmmss text taken in sendPurchase.
        details.setTransactionRequestDate_Time_For_Dispaly(requestTime);
        details.setTransactionResponseDate_Time(now());
        // The raw reply JSON is stored in both buffers.
        details.setResponseBuffer(response.toString());
        details.setTransactionPingBuffer(response.toString());
        details.setTransactionPingMerchantBuffer(PreferenceStore.getMerchantContact());
        details.setCustomerDetails(PreferenceStore.getMerchantContact());
        // Ids from the login's stored values, kept next to the terminal-reported ones above.
        details.setGsdkTid(PreferenceStore.getTerminal16());
        details.setGsdkMid(PreferenceStore.getRetailer());
        PreferenceStore.setCurrentRrn(rrn);
        // Saved before the upload starts, so the SyncManager run can pick it up.
        DatabaseManager.getInstance(context).addCardTransaction(details);
        startUpload();
    }

    private void saveReconciliation(JSONObject response) {
        ReconciliationRecord record = new ReconciliationRecord();
        // A random _id gives each reconciliation its own row even if reconciliationId repeats.
        record.set_id(UUID.randomUUID().toString());
        record.setReconciliationId(response.optString("reconciliationId"));
        record.setReconciliationTime(now());
        record.setReconciliationSendBuffer(response.toString());
        record.setMerchantInfo(PreferenceStore.getMerchantContact());
        // Unlike the purchase record, terminal and merchant ids come only from the login's stored
        // values.
        record.setTerminalId(PreferenceStore.getTerminal16());
        record.setMerchantId(PreferenceStore.getRetailer());
        DatabaseManager.getInstance(context).addReconciliation(record);
        startUpload();
    }

    private void startUpload() {
        // A new SyncManager per save, run on its own thread to keep the upload off the reply
        // thread; runtime errors are printed and do not escape the thread.
        final SyncManager syncManager = new SyncManager(context);
        new Thread() {
            @Override
            public void run() {
                try {
                    syncManager.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
