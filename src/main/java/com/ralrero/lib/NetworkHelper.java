package com.ralrero.lib;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetworkHelper {
	private static final String m_className = "NetworkHelper";

	private static NetworkHelper m_inst = null;

	public static NetworkHelper getInstance() {
		if (m_inst == null) {
			m_inst = new NetworkHelper();
		}
		return m_inst;
	}

	private NetworkHelper() {
	}

	/**
	 * The 4 bytes of the first non-loopback IPv4 address in interface order, or null if none
	 * exists or enumeration fails.
	 */
	public byte[] getLocalIpv4Address() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getAddress();
					}
				}
			}
		} catch (SocketException ex) {
			LogHelper.logWarning(m_className, "getLocalIpv4Address, SocketException: " + ex.toString());
		}
		return null;
	}

	/**
	 * The DNS servers the system properties net.dns1 .. net.dns4 name, as dotted text. Empty when
	 * none is set or the properties can't be read.
	 */
	public List<String> getDnsServers() {
		List<String> servers = new ArrayList<String>();
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			for (int i = 1; i <= 4; i++) {
				String value = (String) get.invoke(null, "net.dns" + i);
				if (value != null && value.length() > 0 && !servers.contains(value)) {
					servers.add(value);
				}
			}
		} catch (Exception ex) {
			LogHelper.logWarning(m_className, "getDnsServers, Exception: " + ex.toString());
		}
		return servers;
	}

	/**
	 * The Wi-Fi DHCP lease (addresses as little-endian ints), or null without a Wi-Fi service.
	 */
	public DhcpInfo getDhcpInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			LogHelper.logWarning(m_className, "getDhcpInfo, WifiManager is NULL");
			return null;
		}
		return wifiManager.getDhcpInfo();
	}
}
