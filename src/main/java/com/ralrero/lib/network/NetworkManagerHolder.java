/*
 * Keeps the SDK level read at construction, with Wi-Fi manager, connectivity manager and network
 * callback fields that all start out null.
 */
package com.ralrero.lib.network;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

public class NetworkManagerHolder
{
	private static final String m_className	= "b"; 

	private int m_currentAndroidSDKVersion = Build.VERSION.SDK_INT;

	private WifiManager m_wifiManager = null;
	private ConnectivityManager m_connectivityManager = null;

	private ConnectivityManager.NetworkCallback m_networkCallback = null;
}
