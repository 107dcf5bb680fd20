package com.galvevik.mpossdk.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvevik.mpossdk.api.ConnectionType;

/**
 * How the SDK reaches the terminal (Bluetooth, or a TCP socket to ipAddress:portNumber) and where
 * the receipt web service is, kept in the "mpos_connection_settings" preferences. The values are
 * read again by every loadConnectionSettings call; until the first load, Bluetooth is used.
 */
public class ConnectionSettings {

    public static final String PREFERENCES_NAME = "mpos_connection_settings";
    public static final String KEY_CONNECTION_TYPE = "connection_type";
    public static final String KEY_IP_ADDRESS = "ip_address";
    public static final String KEY_PORT_NUMBER = "port_number";
    public static final String KEY_RECEIPT_URL = "receipt_url";

    private static ConnectionType connectionType = ConnectionType.CONNECTION_TYPE_BT;
    private static String ipAddress = null;
    private static int portNumber = 0;
    private static String receiptUrl = null;

    /**
     * The connection type is stored as ConnectionType's value (0 Bluetooth, 1 Wi-Fi).
     */
    public static void loadConnectionSettings(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        connectionType = ConnectionType.getConnectionType(preferences.getInt(KEY_CONNECTION_TYPE, ConnectionType.CONNECTION_TYPE_BT.getValue()));
        ipAddress = preferences.getString(KEY_IP_ADDRESS, null);
        portNumber = preferences.getInt(KEY_PORT_NUMBER, 0);
        receiptUrl = preferences.getString(KEY_RECEIPT_URL, null);
    }

    public static ConnectionType getConnectionType() {
        return connectionType;
    }

    public static String getIpAddress() {
        return ipAddress;
    }

    public static int getPortNumber() {
        return portNumber;
    }

    /**
     * The receipt web service address from the settings, or defaultUrl when none is set.
     */
    public static String getReceiptUrl(String defaultUrl) {
        return receiptUrl != null ? receiptUrl : defaultUrl;
    }
}
