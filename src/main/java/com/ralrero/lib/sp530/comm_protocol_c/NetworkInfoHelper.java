/*
 * Copies the device's network settings into a StatusParam. type becomes 1 when connected and 0
 * otherwise. On mobile data, uid gets the local IPv4 address reversed, ip is filled with 0xFF, mac
 * with zeros, and up to two DNS servers are parsed from dotted text into extras. On Wi-Fi, the
 * DhcpInfo address, netmask, gateway and both DNS ints are split byte by byte into uid, ip, mac
 * and extras. Other network types set only type.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;

import com.ralrero.lib.LogHelper;
import com.ralrero.lib.NetworkHelper;

import java.util.List;

public class NetworkInfoHelper
{
	private static final String m_className = "SP530_AppNetClass";
	
	public NetworkInfoHelper()
    {
    }

    public static void fillNetworkData( Context a_context, NetworkInfo a_networkInfo, StatusParam a_data )
	{ 
        String strFuncName = "fetchNetworkInfo" ;

        // Any null argument is logged and the method returns, leaving a_data untouched.
        if ( a_context == null )
        {
            LogHelper.logWarning( m_className, strFuncName + " context is null" );
            return;
        }

        if ( a_networkInfo == null )
        {
            LogHelper.logWarning( m_className, strFuncName + " networkInfo is null" );
            return;
        }

        if ( a_data == null )
        {
            LogHelper.logWarning( m_className, strFuncName + " data is null" );
            return;
        }

        if ( a_networkInfo.isConnected() == true )
        {
            LogHelper.logInfo( m_className, strFuncName + " CONNECTED" ) ;
            a_data.type = 1 ;
            
            NetworkHelper networkHelper = NetworkHelper.getInstance();
	
            byte [] bflocalAddr = null;			
            int iNetworkType = a_networkInfo.getType();
			
			LogHelper.logVerbose( m_className, strFuncName + ", iNetworkType: " + iNetworkType ) ;
			
			switch ( iNetworkType )
			{
				//Mobile Data
				case ConnectivityManager.TYPE_MOBILE:
					
					//Get the local device IP address.
					bflocalAddr = networkHelper.getLocalIpv4Address();
			
					// Copies the first four bytes in reverse, so {10,0,0,5} becomes uid
					// {5,0,0,10}. A null address leaves uid unchanged.
					if(bflocalAddr != null)
					{
						int b = 4;
						for(int a = 0; a < b; a++)
						{ 
							int idest = 3-a;
							a_data.uid[idest] = bflocalAddr[a];
						}
					}
				
					//Set subnet mask.
					for(int a = 0; a < 4; a++)
					{
						a_data.ip[a] = (byte) 0xFF;
					}
					
					//Set gateway.
					for(int a = 0; a < 4; a++)
					{
						a_data.mac[a] = (byte) 0x00;
					}
				
					//Get the DNS server address and set it in extras[0][X] and extras[1][X]. 
					List<String> dnsAddr = networkHelper.getDnsServers();
				
					//Check if there is an assigned DNS server address.
					if(dnsAddr != null) 
					{
						for(int a = 0; a < 2; a++) 
						{
							if(dnsAddr.size() == a) 
							{
								break;
							}
	
							String addrs = dnsAddr.get(a);
									
							if(addrs != null)
							{
								String[] strArrAddrs = addrs.split("\\.");	
	
								// Text that does not split into exactly four parts is skipped,
								// leaving that extras row unchanged.
								if(strArrAddrs != null && strArrAddrs.length == 4)
								{
									for(int b = 0; b < 4; b++)
									{
										int value = 0;
										try 
										{
										    value = Integer.parseInt(strArrAddrs[b]);
										    // Only the low 8 bits are kept, so "300" is stored as
										    // 44.
										    a_data.extras[a][b] = (byte) (value & 0xFF);
										}
										catch(NumberFormatException nfex)
										{
											// A non-numeric part zeroes the whole row and stops
											// parsing that server. The second server is still
											// tried.
											LogHelper.logWarning( m_className, "NumberFormatException nfex: " + nfex.toString() ) ;
											
											for(int n = 0; n < 4; n++)
											{
												a_data.extras[a][n] = 0;
											}
											
											break;
										}
									}
								}
							}
						}
					}	
					break;

				//Wi-Fi
				case ConnectivityManager.TYPE_WIFI:
				{
					DhcpInfo dhcpInfo = networkHelper.getDhcpInfo(a_context);
					if ( dhcpInfo != null )
					{
					 //Local device IP address for 4 bytes.
					 for(int i = 0; i < 4; i++)
					 {
					     int nIndex = 3 - i;
					     
					     // Byte i counted from the low end goes to index 3-i, so ipAddress
					     // 0x0500000A gives uid {5,0,0,10}. The other four values are split the
					     // same way.
					     a_data.uid[nIndex] = (byte)((dhcpInfo.ipAddress >> 8 * i) & 0xFF);
					     a_data.ip[nIndex] = (byte)((dhcpInfo.netmask >> 8*i) & 0xFF);
					     a_data.mac[nIndex] = (byte)((dhcpInfo.gateway >> 8*i) & 0xFF);
					  
					     a_data.extras[0][nIndex] = ( byte ) ((dhcpInfo.dns1>>8*i) & 0xFF) ;
					     a_data.extras[1][nIndex] = ( byte ) ((dhcpInfo.dns2>>8*i) & 0xFF) ;
					
					  }    
					}
					break;
				}
				default:break;
			
			}
	
        }
        else
        {
            LogHelper.logInfo( m_className, strFuncName + " DISCONNECTED" ) ;
            a_data.type = 0 ;
        }

    }
}
