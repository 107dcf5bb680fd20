package com.ralrero.lib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver 
{	
	private static final String m_className	= "SP530_ConnectivityBroadcastReceiver"; 

	private class LastNetworkState
	{
		private NetworkInfo m_networkInfo;
		private String m_strIPAddress;
		
		public LastNetworkState()
		{
			m_networkInfo = null;
			
			reset();
		}
		public void reset()
		{
			m_strIPAddress = "0.0.0.0";
		}
	}
	
	private Context m_context = null;
	private WifiManager m_wifiManager;
	/**
	 * Also serves as the lock object around updateNetworkInfo in handleReceive, so it must be
	 * created before any broadcast arrives.
	 */
	private LastNetworkState m_lastReceive;
	private Callback2<Object> m_cbConnectivityTriggered;
	
	public ConnectivityBroadcastReceiver(Context ctx)
	{
		super();

		resetState();
		
		m_context = ctx;
		
		m_lastReceive.m_networkInfo = getActiveNetworkInfo2(ctx);
		
		m_wifiManager = (WifiManager)m_context.getSystemService(Context.WIFI_SERVICE);
	}
	/**
	 * Returns the active network only while it is connected or connecting, otherwise null, which
	 * makes the first needNotify call return true.
	 */
	private NetworkInfo getActiveNetworkInfo2(Context context)
	{
	    if (context == null)
	    {
    		LogHelper.logWarning(m_className, "getActiveNetworkInfo, context is null");
    		
	    	return null;
	    }
	    
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    
	    if (activeNetwork != null)
	    {
	        // connected to the internet
	        if (activeNetwork.isConnectedOrConnecting())
	           return activeNetwork;
	    }
	    
	    return null;
	}
	/**
	 * Replaces the whole state object, drops any callback and clears the context.
	 */
	private void resetState()
	{
		m_lastReceive = new LastNetworkState();
		
		m_cbConnectivityTriggered = null;
		
		m_context = null;
	}
	/**
	 * Any change of address triggers a notification first; only when the addresses match does the
	 * two-bit code decide, with bit 1 set when the last state was connected and bit 0 set when the
	 * new one is.
	 */
	private boolean needNotify(int iLatestNetworkType, boolean bLatestNetworkConnected, String strLatestIpAddr)
	{
		boolean bNeedNotify = true;

		if(m_lastReceive.m_networkInfo == null)
		{
			LogHelper.logVerbose(m_className, "need2Notify, m_lastReceive.m_networkInfo is null, true");
			return true;
		}
		else
		{
			int iLastNetworkType = m_lastReceive.m_networkInfo.getType();
			
			boolean bLastNetworkConnected = false;

			bLastNetworkConnected = m_lastReceive.m_networkInfo.isConnected();

			int iConnectivityTriggerType = 0;
			iConnectivityTriggerType = iConnectivityTriggerType | (bLastNetworkConnected?(1<<1):0); // bit 1
			iConnectivityTriggerType = iConnectivityTriggerType | (bLatestNetworkConnected?(1<<0):0); // bit 0

			// Compare the IP address
			String strLastIpAddr = m_lastReceive.m_strIPAddress;
			if( !strLatestIpAddr.equals(strLastIpAddr) )
			{
				LogHelper.logVerbose(m_className, "need2Notify, ip not equal, current: " + strLatestIpAddr + ", last: " + strLastIpAddr + ", true");
				return true;
			}
			else
			{
				// Example: last Wi-Fi connected and new Wi-Fi disconnected gives code 2 with equal
				// types, so it notifies; a disconnect of mobile while Wi-Fi was stored is ignored;
				// code 3 notifies only on a switch such as Wi-Fi to mobile.
				switch(iConnectivityTriggerType)
				{
					case 0:
						bNeedNotify = false;
						break;
					case 1:
						bNeedNotify = true;
						break;
					case 2:
						bNeedNotify = (iLatestNetworkType==iLastNetworkType); // compare network type
						break;
					case 3:
						bNeedNotify = (iLatestNetworkType!=iLastNetworkType); // network type changed
						break;
					default:
						break;
				}
			}

			LogHelper.logVerbose(m_className, "need2Notify, conn_trigger_type: " + iConnectivityTriggerType + ", " + (bNeedNotify?"true":"false"));
		}
		
		return bNeedNotify;
	}
	/**
	 * Intents without extras change nothing. A missing or non-NetworkInfo extra clears the stored
	 * state without notifying. Otherwise the new address is looked up before needNotify so that it
	 * can be compared.
	 */
	private void handleReceive(Context context, Intent intent)
	{	
		String action = intent.getAction();
		LogHelper.logInfo(m_className, "receiver, obtained " + action);
		
		Bundle extras = intent.getExtras();
		
		if(extras != null)
		{
			NetworkInfo networkInfo = null;
			
			Object objParam = extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
			
			if( objParam instanceof NetworkInfo )
				networkInfo = (NetworkInfo)objParam;
			else
				LogHelper.logWarning(m_className, "Object is not NetworkInfo object: " + objParam);
			
			if( networkInfo == null )
			{
				// Clear the last received state
				synchronized(m_lastReceive)
				{
					updateNetworkInfo(null);
				}
				
				LogHelper.logWarning(m_className, "no NetworkInfo object is found");
				
				return;
			}
			else
			{
				int iLatestNetworkType = networkInfo.getType();
				boolean bLatestNetworkConnected  = false;
				
				bLatestNetworkConnected = networkInfo.isConnected();
				
				String strLatestIpAddr = getIpAddress(iLatestNetworkType);

				// Check if it really need to notify
				boolean bNeedNotify = needNotify(iLatestNetworkType, bLatestNetworkConnected, strLatestIpAddr);
				
				if( !bNeedNotify )
				{
					LogHelper.logInfo(m_className, "No need notify triggered");
				}
				else
				{
					// Update the last received state
					synchronized(m_lastReceive)
					{
						// Stored before the callback runs, so getNetworkInfo inside the callback
						// already returns the new info.
						updateNetworkInfo(networkInfo);
					}
					
					logNetworkState("receiver", m_lastReceive);
					
					// Notify the registered callback
					if( m_cbConnectivityTriggered!=null )
					{
						// A throwing callback is only logged, so one failure does not stop later
						// broadcasts from being handled.
						try
						{
							m_cbConnectivityTriggered.onNetworkInfo(m_lastReceive.m_networkInfo);
							
							m_cbConnectivityTriggered.call();
						}
						catch(Exception ex)
						{
							LogHelper.logWarning(m_className, "onReceive_intent, Exception ex: " + ex.toString());
						}
					}
				}
			}
		}
		else
		{
			// for null, log
			LogHelper.logVerbose(m_className, "no extras");
		}
	}
	private void logNetworkState(String strState, LastNetworkState ns)
	{
		NetworkInfo ni = ns.m_networkInfo;
		if(ni == null)
		{
			String strNetworkState = strState + ", " + "-1, " + (ni==null?"DISCONNECTED":"CONNECTED");
			strNetworkState += ", ip: " + ns.m_strIPAddress;
			
			return;
		}
		
		int iNetworkType = ns.m_networkInfo.getType();

		boolean bConnected = false;

		bConnected = ns.m_networkInfo.isConnected();

		String strNetworkTypeName = "UNDEFINED";
		
		// Only mobile and Wi-Fi get names; every other type is logged as UNDEFINED.
		switch(iNetworkType)
		{
			case ConnectivityManager.TYPE_MOBILE:
				strNetworkTypeName = "MOBILE";
				break;
			case ConnectivityManager.TYPE_WIFI:
				strNetworkTypeName = "WIFI";
				break;
			default:
				break;
		}
		
		LogHelper.logVerbose(m_className, "iNetworkType: " + iNetworkType + ", strNetworkTypeName: " + strNetworkTypeName);

		if (bConnected)
			LogHelper.logVerbose(m_className, "CONNECTED, bConnected is true");
		else
			LogHelper.logVerbose(m_className, "DISCONNECTED, bConnected is false");
		
		String strNetworkState = strState + ", " + strNetworkTypeName + ", " + (bConnected?"CONNECTED":"DISCONNECTED");
		strNetworkState += ", ip: " + ns.m_strIPAddress;
	}
	
	private String ipAddressFromInt(int inetAddr, boolean bLittleEndian)
	{
		// Split the 32-bit address into four 8-bit segments; the lowest byte
		// comes first for little-endian input, last otherwise
		int iNumSegment = 4;
		int iSegmentBitCount = 8;
		int iBase = (int) 256;
		int[] arrayValue = new int[iNumSegment];

		for (int i = 0; i < iNumSegment; i++)
		{
			int iFinalAddr = i;

			if (!bLittleEndian)
				iFinalAddr = iNumSegment - 1 - i;

			arrayValue[iFinalAddr] = (inetAddr >> (i * iSegmentBitCount)) & (iBase - 1);
		}
		
		//Now build the string version
		String addrString = "";
		for (int i = 0; i < iNumSegment; i++)
		{
			addrString += arrayValue[i];
			if (i < iNumSegment - 1)
			{
				addrString += ".";
			}
		}
		
		return addrString;
	}
	/**
	 * Always decodes the DHCP integer lowest byte first.
	 */
	private String dhcpIpAddress(int inetAddr)
	{
		String strIpAddr = ipAddressFromInt(inetAddr, true);
		
		return strIpAddr;
	}

	/**
	 * Never returns null: other types, a missing Wi-Fi manager, missing DHCP info or no local
	 * address all fall back to 0.0.0.0.
	 */
	public String getIpAddress(int iNetworkType)
	{
		String strIPAddress = "0.0.0.0";
		
		switch(iNetworkType)
		{
			case ConnectivityManager.TYPE_MOBILE:
				strIPAddress = getLocalIpAddress();
				break;
			case ConnectivityManager.TYPE_WIFI:
				if( m_wifiManager == null )
				{
					LogHelper.logWarning(m_className, "getIpAddress, m_wifiManager is null");
					break;
				}

				DhcpInfo dhcpInfo = m_wifiManager.getDhcpInfo();

				if( dhcpInfo != null )
				{
					String strIpAddr = dhcpIpAddress(dhcpInfo.ipAddress);

					strIPAddress = strIpAddr;
				}
				else
				{
					LogHelper.logWarning(m_className, "getIpAddress, DhcpInfo is null");
					break;
				}
				break;
			default:
				break;
		}
		
		if( strIPAddress == null )
		{
			LogHelper.logWarning(m_className, "getIpAddress, strIPAddress==null");

			strIPAddress = "0.0.0.0";
		}
		
		return strIPAddress;
	}
	public NetworkInfo getNetworkInfo()
	{
		return m_lastReceive.m_networkInfo;
	}
	
	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, whichever
	 * interface it belongs to, or null when there is none or a socket error occurs.
	 */
	public String getLocalIpAddress()
	{
	   try
	   {
	       for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	       {
	           NetworkInterface intf = en.nextElement();
	           for(Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	           {
	               InetAddress inetAddress = enumIpAddr.nextElement();
	               if(!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
	               {
	            	   String strHostAddress = inetAddress.getHostAddress();
	            	   LogHelper.logInfo(m_className, "getLocalIpAddress, strHostAddress: " + strHostAddress);
	                   return strHostAddress;
	               }
	           }
	       }
	   }
	   catch (SocketException ex)
	   {
	       ex.printStackTrace();
	   }

	   return null;
	}
	
	/**
	 * Passing null stops notifications; the callback is read on every accepted broadcast.
	 */
	public synchronized void setConnectivityCallback(Callback2<Object> cbConnectivityTriggered)
	{
		m_cbConnectivityTriggered = cbConnectivityTriggered;
	}
	public void updateNetworkInfo(NetworkInfo networkInfo)
	{
		m_lastReceive.m_networkInfo = networkInfo;
		if(m_lastReceive.m_networkInfo!=null)
		{
			if( m_lastReceive.m_networkInfo.isConnected() )
				m_lastReceive.m_strIPAddress = getIpAddress(m_lastReceive.m_networkInfo.getType());
			else
				m_lastReceive.reset();
		}
		else
		{
			m_lastReceive.reset();
		}
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		handleReceive(context, intent);
	}
}
