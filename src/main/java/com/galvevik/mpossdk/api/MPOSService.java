/*
 * Gives an app one shared entry point for working with a payment terminal over Bluetooth or a
 * Wi-Fi socket: linking to it, sending configuration and transaction requests, and parsing the
 * response text. Each request method stores the caller's callback, stops if ensureConnected
 * reports no link, builds a request over the shared ConnectionManager and starts it, mostly
 * through runOperation. Link events arrive through the listener methods, which update the
 * connected flag, save the Bluetooth state, broadcast a status intent and report to whichever
 * callback was stored last. The parse methods are stateless helpers that the caller applies to
 * response strings.
 */
package com.galvevik.mpossdk.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.galvevik.mpossdk.api.cardscheme.CardSchemeConfig;
import com.galvevik.mpossdk.api.capublickeys.CaPublicKey;
import com.galvevik.mpossdk.api.comms.CommConfig;
import com.galvevik.mpossdk.api.contactless.TerminalLimits;
import com.galvevik.mpossdk.api.emvparams.EmvParams;
import com.galvevik.mpossdk.api.retailerconfig.ConfigBundle;
import com.galvevik.mpossdk.api.terminalconfig.TerminalConfig;
import com.galvevik.mpossdk.bluetooth.BluetoothConnection;
import com.galvevik.mpossdk.bluetooth.BluetoothDeviceDialog;
import com.galvevik.mpossdk.bluetooth.BluetoothEventListener;
import com.galvevik.mpossdk.bluetooth.BluetoothState;
import com.galvevik.mpossdk.command2.ApplicationsRequest;
import com.galvevik.mpossdk.command2.AppSettingsRequest;
import com.galvevik.mpossdk.command2.BaseRequest;
import com.galvevik.mpossdk.command2.BluetoothResponseHandler;
import com.galvevik.mpossdk.command2.CardSchemesRequest;
import com.galvevik.mpossdk.command2.ConnectionConfigHandler;
import com.galvevik.mpossdk.command2.DeviceFlagsHandler;
import com.galvevik.mpossdk.command2.DeviceReadyRequest;
import com.galvevik.mpossdk.command2.MadaReconciliation;
import com.galvevik.mpossdk.command2.RetailerDownload;
import com.galvevik.mpossdk.command2.SetLanguageCommand;
import com.galvevik.mpossdk.command2.TerminalDataCommand;
import com.galvevik.mpossdk.command2.TransactionCommand;
import com.galvevik.mpossdk.command2.TransactionResponseHandler;
import com.galvevik.mpossdk.command2.TransactionResultHandler;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.connection.ConnectionSettings;
import com.galvevik.mpossdk.parser.ConfigParser;
import com.galvevik.mpossdk.connection.socket.ConnectionListener;
import com.galvevik.mpossdk.connection.socket.SocketClient;
import com.galvevik.mpossdk.transaction.SaveTransactionTask;
import com.galvevik.mpossdk.transaction.TransactionCallback;
import com.galvevik.mpossdk.util.APIResult;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MPOSService implements BluetoothEventListener, ConnectionListener, BluetoothDeviceDialog.OnDeviceSelectedListener {
    /**
     * Terminal used for Bluetooth; set by a name match in DirectConnectToDevice or from the saved
     * BluetoothState, and once set, connectToDevice reuses it without another lookup.
     */
    protected BluetoothDevice device = null;
    protected BluetoothConnection bluetoothManager;
    /**
     * Changed only by the Bluetooth connect and disconnect events and by DirectConnectToDevice;
     * Wi-Fi mode never reads it, because ensureConnected and isDeviceConnected return true first.
     */
    protected boolean connected = false;
    /**
     * Last request started by runOperation; it is kept after it finishes, and its isBusy answer
     * decides whether the next request may start.
     */
    BaseRequest currentOperation = null;
    /**
     * Shared by all public methods, each of which overwrites it, so link events report to
     * whichever caller set it last, and to no one after cancelTransaction clears it.
     */
    MPOSServiceCallback callback = null;
    private BluetoothSocket sock;
    /**
     * When true, ensureConnected and isDeviceConnected report the link as up without checking the
     * connected flag.
     */
    private boolean mockConnection = false;
    private Context context = null;
    /**
     * Created on the first getInstance call and reused afterwards, so device, callback and
     * connection state carry over between callers.
     */
    private static MPOSService mposService;

    /**
     * Private so that only getInstance creates the service; the Bluetooth connection is built once
     * here with this service passed as its event listener.
     */
    @Keep
    private MPOSService(Context context) {
        this.context = context;
        bluetoothManager = new BluetoothConnection(context, this, null);
    }

    /**
     * Reloads saved settings, then treats mock mode and Wi-Fi as always ready; only in Bluetooth
     * mode does it read connected, and when that is false it reports
     * STATUS_BLUETOOTH_NOT_CONNECTED and returns false so the caller skips its request.
     */
    private boolean ensureConnected(MPOSServiceCallback callback) {
        ConnectionSettings.loadConnectionSettings(context);
        if (mockConnection) {
            return true;
        }
        if (ConnectionSettings.getConnectionType() == ConnectionType.CONNECTION_TYPE_WIFI) {
            return true;
        }
        if (!connected) {
            // A null callback makes onFailed throw, which is caught and logged, so the method
            // still returns false.
            try {
                Status s = Status.STATUS_BLUETOOTH_NOT_CONNECTED;
                callback.onFailed(s.getCode(), s.getDescription());
            } catch (Exception e) {
                Log.e("Exception: ", "callback contenxt is null");
            }
            return false;
        }
        return true;
    }

    /**
     * Called on every getInstance call, so broadcasts, toasts, dialogs and settings loads use the
     * context most recently passed in.
     */
    private void setContext(Context c) {
        context = c;
    }

    // Only one request may run at a time; a busy request rejects the new one.
    private void runOperation(BaseRequest o, MPOSServiceCallback callback) {
        // The first call finds no current request and runs at once; after that a rejected request
        // is dropped, not queued, and the busy one keeps its own callback.
        if (currentOperation != null && currentOperation.isBusy()) {
            Status s = Status.STATUS_OPERATION_IN_PROGRESS;
            callback.onFailed(s.getCode(), s.getDescription());
        } else {
            currentOperation = o;
            currentOperation.setCallback(callback);
            currentOperation.execute();
        }
    }

    /**
     * Builds the service on first use with that call's context, then on every call, the first
     * included, stores the given context through setContext.
     */
    @Keep
    public static MPOSService getInstance(Context context) {
        if (mposService == null) {
            mposService = new MPOSService(context);
        }

        mposService.setContext(context);

        return mposService;
    }

    /**
     * Sends a status intent with no extras, so receivers learn only that the link may have
     * changed; a failure to send, such as with a null context, is printed and ignored.
     */
    @Keep
    private void sendBluetoothBraodcast() {
        Intent sendIntent = new Intent("com.galvevik.bluetooth.status");
        try {
            context.sendBroadcast(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the paired device whose name equals deviceName ignoring case, or else the device saved
     * in BluetoothState, and starts a Bluetooth connect to it. A true result means a connect was
     * started, not that it succeeded; the outcome comes later through the listener methods on the
     * stored callback. When no device is found it reports STATUS_BLUETOOTH_NOT_CONNECTED, sends
     * the status broadcast and returns false.
     */
    @Keep
    public boolean DirectConnectToDevice(String deviceName, MPOSServiceCallback callback) {
        this.callback = callback;
        // Clearing the flag makes the later !connected check pass, so a connect is issued even
        // when a link already exists.
        if (connected) {
            connected = false;
        }
        BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice tmpDevice = null;

        Set<BluetoothDevice> pairedDevices = bluetoothManager.getPairedDevices();
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                String currentDevice = device.getName();

                // deviceName must not be null because toLowerCase is called on it; the first
                // case-insensitive match wins, so "pos-01" selects a device named "POS-01".
                if (currentDevice != null && deviceName.toLowerCase().equals(currentDevice.toLowerCase())) {
                    tmpDevice = device;
                    break;
                }
            }
        }
        device = tmpDevice;

        ConnectionSettings.loadConnectionSettings(context);

        // prepare runs before the checks, and the Bluetooth service is started only when Bluetooth
        // exists, is switched on and the service is not yet available.
        bluetoothManager.prepare();
        if (bluetoothManager.isBluetoothAvailable()) {
            if (bluetoothManager.isBluetoothEnabled()) {
                if (!bluetoothManager.isServiceAvailable()) {
                    bluetoothManager.startService();
                }
            }
        }

        // No name matched, so the device last saved to BluetoothState, which
        // onBluetoothDeviceConnected writes, is tried; an error while loading it is logged and
        // treated as no device.
        if (device == null) {
            try {
                BluetoothState.loadConnectionState(context);
                device = BluetoothState.getDevice();
            } catch (Exception e) {
                Log.e("Exception saving the status:", e.toString());
            }
            if (device == null) {
                try {
                    Status s = Status.STATUS_BLUETOOTH_NOT_CONNECTED;
                    callback.onFailed(s.getCode(), s.getDescription());
                    sendBluetoothBraodcast();
                } catch (Exception e) {
                    Log.e("Exception: ", "callback contenxt is null");
                }

                return false;
            }
        }
        if (!connected)
            bluetoothManager.connect(device);

        return true;
    }

    /**
     * Only clears the stored callback so later events go unreported; it sends nothing to the
     * terminal and does not touch currentOperation.
     */
    @Keep
    public void cancelTransaction() {
        callback = null;
    }

    /**
     * Like every request method here, it stores the callback before ensureConnected, so a failed
     * link check reports through it and later link events reach it too.
     */
    @Keep
    public void checkExistence(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }

        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        DeviceReadyRequest deviceReadyRequest = new DeviceReadyRequest(connectionManager);
        runOperation(deviceReadyRequest, this.callback);
    }

    /**
     * In Wi-Fi mode it opens a socket to the saved IP address and port and returns true at once,
     * and the outcome arrives through the socket listener methods below. In Bluetooth mode it
     * follows DirectConnectToDevice without the name lookup, using device if it is set and the
     * saved device otherwise.
     */
    @Keep
    public boolean connectToDevice(MPOSServiceCallback callback) {
        this.callback = callback;
        ConnectionSettings.loadConnectionSettings(context);
        if (ConnectionSettings.getConnectionType() == ConnectionType.CONNECTION_TYPE_WIFI) {
            SocketClient sc = SocketClient.getInstance(ConnectionSettings.getIpAddress(), ConnectionSettings.getPortNumber(), this);
            sc.connect(this);
            return true;
        }

        bluetoothManager.prepare();
        if (bluetoothManager.isBluetoothAvailable()) {
            if (bluetoothManager.isBluetoothEnabled()) {
                if (!bluetoothManager.isServiceAvailable()) {
                    bluetoothManager.startService();
                }
            }
        }

        if (device == null) {
            try {
                BluetoothState.loadConnectionState(context);
                device = BluetoothState.getDevice();
            } catch (Exception e) {
                Log.e("Exception saving the status:", e.toString());
            }
            if (device == null) {
                try {
                    Status s = Status.STATUS_BLUETOOTH_NOT_CONNECTED;
                    callback.onFailed(s.getCode(), s.getDescription());
                    sendBluetoothBraodcast();
                } catch (Exception e) {
                    Log.e("Exception: ", "callback contenxt is null");
                }

                return false;
            }
        }
        // Unlike DirectConnectToDevice, connected is not cleared first, so with a live link it
        // returns true without reconnecting.
        if (!connected)
            bluetoothManager.connect(device);

        return true;
    }

    /**
     * Uses a new ApplicationsRequest on each call; runOperation gives the request the callback, so
     * the request object, not this service, delivers the result.
     */
    @Keep
    public void getAidList(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        ApplicationsRequest appRequest = new ApplicationsRequest(connectionManager);
        runOperation(appRequest, callback);
    }

    @Keep
    public void getAppSettings(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        AppSettingsRequest appRequest = new AppSettingsRequest(connectionManager);
        runOperation(appRequest, callback);
    }

    @Keep
    public void getCardSchemes(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        CardSchemesRequest cardSchemes = new CardSchemesRequest(connectionManager);
        runOperation(cardSchemes, callback);
    }

    /**
     * Any exception from the Bluetooth connection is swallowed and the fixed text NOT CONNECTED is
     * returned instead.
     */
    @Keep
    public String getConnectedDeviceName() {
        try {
            return bluetoothManager.getConnectedDeviceName();
        } catch (Exception ex) {

        }
        return "NOT CONNECTED";
    }

    @Keep
    public void getConnectionSettings(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        ConnectionConfigHandler connectionConfigCommand = new ConnectionConfigHandler(connectionManager);
        runOperation(connectionConfigCommand, callback);
    }

    @Keep
    public void getDeviceFlags(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        DeviceFlagsHandler deviceFlagsCommand = new DeviceFlagsHandler(connectionManager);
        runOperation(deviceFlagsCommand, callback);
    }

    @Keep
    public void getLastReconciliationResult(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        // Passes true to MadaReconciliation where startReconciliation passes false; that flag is
        // the only difference between the two methods.
        MadaReconciliation reconciliation = new MadaReconciliation(true, connectionManager);
        runOperation(reconciliation, callback);
    }

    @Keep
    public void getLastTransactionResult(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        TransactionResultHandler handler = new TransactionResultHandler(connectionManager);
        runOperation(handler, callback);
    }

    @Keep
    public void getPublicKeys(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        TransactionResponseHandler responseHandler = new TransactionResponseHandler(connectionManager);
        runOperation(responseHandler, callback);
    }

    @Keep
    public void getRetailerData(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }

        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        RetailerDownload retailerDownload = new RetailerDownload(connectionManager);
        runOperation(retailerDownload, callback);
    }

    @Keep
    public void getTerminalData(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        TerminalDataCommand terminalDataCommand = new TerminalDataCommand(connectionManager);
        runOperation(terminalDataCommand, callback);
    }

    /**
     * Wi-Fi mode always answers true without checking the socket; in Bluetooth mode the answer is
     * the flag last set by the link events or by DirectConnectToDevice.
     */
    @Keep
    public boolean isDeviceConnected() {
        ConnectionSettings.loadConnectionSettings(context);
        if (ConnectionSettings.getConnectionType() == ConnectionType.CONNECTION_TYPE_WIFI) {
            return true;
        }
        if (mockConnection) return true;

        return connected;
    }

    /**
     * Marks the link up, saves the service name and MAC address so later connects can fall back to
     * this device, broadcasts the change, then reports STATUS_BLUETOOTH_CONNECTED through
     * onComplete with null data.
     */
    @Override
    @Keep
    public void onBluetoothDeviceConnected(String serviceName, String macAddress) {
        connected = true;
        try {
            BluetoothState.setConnectionState(true, macAddress, serviceName);
            BluetoothState.saveConnectionState(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBluetoothBraodcast();
        if (callback != null) {
            try {
                Status s = Status.STATUS_BLUETOOTH_CONNECTED;
                callback.onComplete(s.getCode(), s.getDescription(), null);
            } catch (Exception e) {
                Log.e("Exception: ", "callback contenxt is null");
            }
        }
    }

    /**
     * Reports the drop as onFailed to whichever caller set the callback last, even if that
     * caller's own request already finished.
     */
    @Override
    @Keep
    public void onBluetoothDeviceDisconnected() {
        connected = false;
        sendBluetoothBraodcast();
        if (callback != null) {
            try {
                Status s = Status.STATUS_BLUETOOTH_DISCONNECTED;
                callback.onFailed(s.getCode(), s.getDescription());
            } catch (Exception e) {
                Log.e("Exception: ", "callback contenxt is null");
            }
        }
    }

    /**
     * The toast, the failure report and the broadcast all sit behind the callback check, so when
     * no callback is set nothing happens at all.
     */
    @Override
    @Keep
    public void onBluetoothDisabled() {
        if (callback != null) {
            try {
                Status s = Status.STATUS_BLUETOOTH_NOT_ENABLED;
                Toast.makeText(context, s.getDescription(), Toast.LENGTH_SHORT).show();
                callback.onFailed(s.getCode(), s.getDescription());
                sendBluetoothBraodcast();
            } catch (Exception e) {
                Log.e("Exception: ", "callback contenxt is null");
            }
        }
    }

    @Override
    @Keep
    public void onBluetoothNotSupported() {
        if (callback != null) {
            try {
                Status s = Status.STATUS_BLUETOOTH_NOT_SUPPORTED;
                callback.onFailed(s.getCode(), s.getDescription());
            } catch (Exception e) {
                Log.e("Exception: ", "callback contenxt is null");
            }
        }
    }

    @Override
    @Keep
    public void onConnectingBluetoothDevice() {

    }

    /**
     * Reports STATUS_DEVICE_CONNECTION_ERROR, then clears the callback so later socket events go
     * unreported; with a null callback the throw skips cancelTransaction and is only logged.
     */
    @Override
    @Keep
    public void onConnectionError() {
        try {
            callback.onFailed(Status.STATUS_DEVICE_CONNECTION_ERROR.getCode(), Status.STATUS_DEVICE_CONNECTION_ERROR.getDescription());
            cancelTransaction();
        } catch (Exception e) {
            Log.e("Exception: ", "callback contenxt is null");
        }
    }

    /**
     * Reports a socket link with the Bluetooth connected status; connected is left unchanged
     * because Wi-Fi mode never reads it.
     */
    @Override
    @Keep
    public void onConnectionSuccess() {
        try {
            callback.onComplete(Status.STATUS_BLUETOOTH_CONNECTED.getCode(), Status.STATUS_BLUETOOTH_CONNECTED.getDescription(), null);
        } catch (Exception e) {
            Log.e("Exception: ", "callback contenxt is null");
        }
    }

    /**
     * Same flow as onConnectionError, but with STATUS_DEVICE_TIMEOUT.
     */
    @Keep
    public void onConnectionTimeout() {
        try {
            callback.onFailed(Status.STATUS_DEVICE_TIMEOUT.getCode(), Status.STATUS_DEVICE_TIMEOUT.getDescription());
            cancelTransaction();
        } catch (Exception e) {
            Log.e("Exception: ", "callback contenxt is null");
        }
    }

    /**
     * Called from the device dialog; it connects straight away without setting device, so the
     * choice is saved only when onBluetoothDeviceConnected stores it in BluetoothState.
     */
    @Override
    @Keep
    public void onDeviceSelected(BluetoothDevice device) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        bluetoothManager.connect(device);
    }

    /**
     * Each parse method builds a fresh ConfigParser, logs the full response at debug level after
     * parsing and returns what the parser produced; none of them use the service's fields.
     */
    @Keep
    public List<EmvParams> parseAIDListResponse(String response) {
        ConfigParser parser = new ConfigParser();
        List<EmvParams> result = parser.parseAids(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    @Keep
    public TerminalConfig parseAppSettingsResponse(String response) {
        ConfigParser parser = new ConfigParser();
        TerminalConfig result = parser.parseTerminalSettings(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    @Keep
    public List<CardSchemeConfig> parseCardSchemeResponse(String response) {
        ConfigParser parser = new ConfigParser();
        List<CardSchemeConfig> result = parser.parseCardSchemes(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    @Keep
    public List<CommConfig> parseCommSettingsResponse(String response) {
        ConfigParser parser = new ConfigParser();
        List<CommConfig> result = parser.parseConnectionData(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    @Keep
    public TerminalLimits parseDeviceSpecificFlagResponse(String response) {
        ConfigParser parser = new ConfigParser();
        TerminalLimits result = parser.parseContactlessParams(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    @Keep
    public List<CaPublicKey> parsePublicKeyResponse(String response) {
        ConfigParser parser = new ConfigParser();
        List<CaPublicKey> result = parser.parsePublicKeys(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    /**
     * Unlike the other parse methods, this one also keeps the raw text on the result through
     * setRawResponse.
     */
    @Keep
    public TransactionResult parseReconcilationResult(String response) {
        ConfigParser parser = new ConfigParser();
        TransactionResult result = parser.parseTransactionResult(response);
        result.setRawResponse(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    @Keep
    public ConfigBundle parseRetailerDataResponse(String response) {
        ConfigParser parser = new ConfigParser();
        ConfigBundle result = parser.parseRetailerData(response);
        Log.d("CompleteResponse", response);
        return result;
    }

    /**
     * This is the only parse method that skips the debug log; it uses the legacy parser and
     * returns a flat map from string keys to string values.
     */
    @Keep
    public HashMap<String, String> parseTransactionResponse(String response) {
        ConfigParser parser = new ConfigParser();
        HashMap<String, String> result = parser.parseXmlToMapLegacy(response);
        return result;
    }

    /**
     * Saves the transaction result with the given contact details through SaveTransactionTask and
     * reports on receiptCallback, which also replaces the shared callback. Both outcomes arrive
     * through onComplete: success passes the task's own code and message, and failure passes
     * STATUS_RECEIPT_FAIL, so callers must tell them apart by code. No link check is made.
     */
    @Keep
    public void sendDigitalReceipt(String Phone, String Email, String response, final MPOSServiceCallback receiptCallback) {
        // The phone number and email are inserted as Phone and Email elements before every closing
        // madaTransactionResult tag. Text without that tag is saved unchanged.
        String editedXml = response.replace("</madaTransactionResult>",
                "<Phone>" + Phone + "</Phone><Email>" + Email + "</Email></madaTransactionResult>");
        // The edited text, phone and email included, is written to the debug log.
        Log.d("Email:", editedXml);
        ConnectionSettings.loadConnectionSettings(context);
        SaveTransactionTask saveTask = new SaveTransactionTask(editedXml);
        callback = receiptCallback;
        saveTask.setListener(new TransactionCallback() {
            @Override
            public void onSuccess(APIResult result) {
                try {
                    receiptCallback.onComplete(result.code, result.message, null);
                } catch (Exception e) {
                    Log.e("Exception: ", "callback contenxt is null");
                }
            }

            // The task's errorCode and message are dropped; the caller always sees the fixed
            // receipt-failure status.
            @Override
            public void onError(String errorCode, String message) {
                try {
                    Status s = Status.STATUS_RECEIPT_FAIL;
                    receiptCallback.onComplete(s.getCode(), s.getDescription(), null);
                } catch (Exception e) {
                    Log.e("Exception: ", "callback contenxt is null");
                }
            }
        });
        saveTask.execute();
    }

    @Keep
    public void setLanguage(String language, MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        // The language string is passed through unchanged; no check on its value is made here.
        SetLanguageCommand language1 = new SetLanguageCommand(language, connectionManager);
        runOperation(language1, this.callback);
    }

    @Keep
    public void setMenuStatus(boolean state, MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        // The boolean menu state is handed to a BluetoothResponseHandler request.
        BluetoothResponseHandler responseHandler = new BluetoothResponseHandler(state, connectionManager);
        runOperation(responseHandler, this.callback);
    }

    /**
     * Shows paired devices in a dialog with a search button, and the choice arrives at
     * onDeviceSelected; when Bluetooth is unavailable it returns without any report.
     */
    @Keep
    public void showDeviceListDialog() {
        if (bluetoothManager.isBluetoothAvailable()) {
            BluetoothDeviceDialog dialog = new BluetoothDeviceDialog(context);
            dialog.setListener(this);
            dialog.setTitle("Paired Devices");
            dialog.setDeviceList(bluetoothManager.getPairedDevices());
            dialog.setShowSearchButton(true);
            dialog.show();
        }
    }

    @Keep
    public void startReconciliation(MPOSServiceCallback callback) {
        this.callback = callback;
        if (!ensureConnected(callback)) {
            return;
        }
        ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
        MadaReconciliation reconciliation = new MadaReconciliation(false, connectionManager);

        runOperation(reconciliation, callback);
    }

    /**
     * Logs the raw XML, parses it into a TransactionRequest and hands that to the object overload,
     * so both entry points share one path.
     */
    @Keep
    public void startTransaction(String transactionRequestXML, MPOSServiceCallback callback) {
        Log.d("BT Data - Received XML Request: ", transactionRequestXML);
        ConfigParser configParser = new ConfigParser();
        TransactionRequest request = configParser.parseTransactionRequest(transactionRequestXML);

        startTransaction(request, callback);
    }

    /**
     * Stops only the Bluetooth service; connected and the callback change only if that stop leads
     * to a link event.
     */
    @Keep
    public void stop() {
        bluetoothManager.stopService();
    }

    /**
     * RECONCILIATION requests go to startReconciliation; any other type runs a TransactionCommand
     * directly and bypasses runOperation, so it neither checks nor replaces currentOperation and
     * can start while another request is busy.
     */
    @Keep
    public void startTransaction(TransactionRequest request, MPOSServiceCallback callback) {
        if (request.getTransactionType() == TransactionType.RECONCILIATION) {
            startReconciliation(callback);
        } else {
            this.callback = callback;
            if (!ensureConnected(callback)) {
                return;
            }

            ConnectionManager connectionManager = ConnectionManager.getInstance(context, bluetoothManager);
            TransactionCommand transactionCommand = new TransactionCommand(request, connectionManager);

            transactionCommand.setCallback(callback);
            transactionCommand.execute();
        }
    }
}
