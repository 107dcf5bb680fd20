/*
 * Describes one IPv4 connection endpoint: remote and local address bytes, ports, protocol and
 * subtype bytes and a connect timeout, on top of the socket field from ConnectionData. Setters
 * decode raw byte values, check lengths and ranges, and log and ignore bad input. describe and
 * getIpString render the fields for logs.
 */
package com.ralrero.lib.net.data;

import com.ralrero.lib.LogHelper;

/**
 * 
 * TCP/IPv4 connection data.
 *
 */
public class TcpIpv4Data extends ConnectionData 
{
	/** Class name used as log tag.*/
	final private String m_className = "Data_tcpip_v4";

	/** ip address*/
	public byte[] ip;
	public byte[] localIp;
	public int port;
	public int localPort;
	public byte protocol;
	public byte subType;
	public long connectTimeout;
	

	public TcpIpv4Data ()
	{
		this.initDefaults2();
	}
	
	
	/**
	 * @brief
	 * @return description
	 */
	public String getIpString ()
	{
		String pchIP = "";
		for(int i = 0; i < 4; i++)
		{
			int ipPartValue = ((int)(this.ip[i]) ) & 0xFF;
			if (i > 0)
			{
				pchIP = pchIP + ".";
			}	
			pchIP = pchIP + ipPartValue;
		}
		return pchIP;
	}
	

	/**
	 * @brief
	 * @return description
	 */
	public String describe ()
	{
		String pchIP = "";
		for(int i = 0; i < 4; i++)
		{
			int ipPartValue = ((int)(this.ip[i]) ) & 0xFF;
			
			pchIP += ipPartValue;
			
			if (i < (4 - 1))
				pchIP += ".";
		}
		
		String pchProto = "Unknown";
		// Protocol bytes -1, 0 and 1 map to names; any other value stays "Unknown".
		switch (this.protocol)
		{
			case -1:	// K_ProtoLocal
				pchProto = "K_ProtoLocal";	
				break;
				
			case 0:	// K_ProtoTcp
				pchProto = "K_ProtoTcp";
				break;
				
			case 1: // K_ProtoUdp
				pchProto = "K_ProtoUdp";
				break;
				
			default:
				break;
		}
			
		
		// b_proto prints the same byte unsigned, so protocol -1 shows as 255.
		int proto = ((int)(this.protocol)) & 0xFF;
		
		String ret = "type: " + pchProto + ", " + 
				 	 "ip: " + pchIP + ", " + 
				 	 "port: " + this.port + ", " +
				 	 "connect timeout: " + this.connectTimeout + ", " + 
				 	 "b_proto: " + proto + ", " + 
				 	 "w_lport: " + this.localPort;
		return ret;				 
	}
	
	
	
	private void initDefaults2 ()
	{
		int i;

		// ip starts as all zeros while localIp is filled with 0xFF bytes; 10000 and 30 are the
		// default port and timeout.
		this.ip = new byte[4];
		
		this.localIp = new byte[4]; 
		for(i = 0; i < this.localIp.length; i++)
			this.localIp[i] = (byte)0xFF;
		
		this.port = 10000;
		this.connectTimeout = (long) 30;
		
		this.protocol = 0;
		this.subType = 0;
		this.localPort = 0;
	}
	
	
	/**
	 * @brief
	 * @param data
	 */
	public void copyFrom (final TcpIpv4Data data)
	{
	    // Copies this.ip.length (4) bytes each, so data.ip and data.localIp must hold at least 4
	    // bytes or arraycopy throws. The socket field is not copied.
	    System.arraycopy( data.ip, 0, this.ip, 0, this.ip.length);
	    System.arraycopy( data.localIp, 0, this.localIp, 0, this.localIp.length);
	    
		this.port = data.port;
		this.connectTimeout = data.connectTimeout;
		
		this.protocol = data.protocol;
		this.subType = data.subType;
		this.localPort = data.localPort;				
	}
	
	
	/**
	 * @brief
	 */
	public void printInfo ()
	{
		LogHelper.logInfo(this.m_className, "printInfo, " + this.describe());
	}
	
	
	
	
	
	
	/**
	 * @brief
	 * constructor
	 * @param data
	 */
	public TcpIpv4Data (final TcpIpv4Data data)
	{
		this.initDefaults2 ();
		this.copyFrom (data);
	}
	
	
	/**
	 * @brief
	 * @param byteIp
	 */
	public void setIp (final byte[] byteIp)
	{
		if(byteIp == null)
		{
			LogHelper.logError(this.m_className, "setIP, byteIP is NULL");
			return;
		}
		
		// Input of the wrong length is rejected whole, leaving the current ip unchanged.
		if(byteIp.length != 4)
		{
			LogHelper.logError(this.m_className, "setIP, byteIP length is NOT equal to 4");
			return;
		}
		
		for(int i = 0; i < 4; i++)
		{
			this.ip[i] = byteIp[i];
		}		
	}

	
	/**
	 * @brief
	 * @param bytePort
	 */
	public void setLocalPort (final byte[] bytePort)
	{
		int nPort = this.getPortValue (bytePort, false);
		// A result of 0 or -1 is not stored, so port bytes {0, 0} leave localPort unchanged.
		if(nPort > 0)
		{
			this.localPort = nPort;
		}
	}
	
	
	/**
	 * @brief
	 * @param nPort
	 */
	public void setPort (final int nPort)
	{
		// Only 1..65535 is accepted; anything outside is logged and ignored.
		if(nPort < 1)
		{
			LogHelper.logError(this.m_className, "setPort, port is smaller than 1");
			return;
		}
		
		if(nPort > 65535)
		{
			LogHelper.logError(this.m_className, "setPort, port is larger than 65535");
			return;
		}
		
		this.port = nPort;
	}
	
	
	/**
	 * Decodes the two bytes with the low byte first.
	 */
	public void setRemotePort (final byte[] bytePort)
	{
		this.setPortFromBytes (bytePort, false);			
	}	
	
	
	public void setPortFromBytes (final byte[] bytePort, final boolean fBigEndian)
	{
		int nPort = this.getPortValue (bytePort, fBigEndian);
		if(nPort > 0)
		{
			this.port = nPort;
		}
	}
	
	
	/**
	 * @brief
	 * Converts a 2-byte port to its value, or -1 if invalid.
	 * @param bytePort
	 * @param fBigEndian
	 */
	private int getPortValue (final byte[] bytePort, final boolean fBigEndian)
	{
		int nRet = -1;
		
		if (bytePort == null)
		{
			LogHelper.logError(this.m_className, "getPortValue, bytePort is NULL");
			return nRet;
		}

		if (bytePort.length != 2)
		{
			LogHelper.logError(this.m_className, "getPortValue, bytePort length is NOT equal to 2");
			return nRet;
		}
		
		int iZero = 0;
		int iOne = 1;		
		// Little-endian swaps the indexes: bytePort {0x50, 0x1F} with fBigEndian false gives (0x1F
		// << 8) | 0x50 = 8016, and with true gives 0x501F = 20511.
		if( fBigEndian == false )
		{
			iZero = 1;
			iOne = 0;			
		}
					
    	nRet = ((int)(bytePort[iZero])) & 0xFF; 
    	
    	nRet = ((nRet << 8) & 0xFF00) | 
    		   (((int)(bytePort[iOne])) & 0xFF);
    	
		return nRet;
	}
	
	
	/**
	 * @brief
	 * @param byteProto
	 */
	public void setProtocol (final byte byteProto)
	{
		this.protocol = byteProto;
	}
	
	/**
	 * @brief
	 * @param byteSubType
	 */
	public void setSubType (final byte byteSubType)
	{
		this.subType = byteSubType;
	}
	
	
	/**
	 * @brief
	 * @param byteTimeout
	 */
	public void setConnectTimeout (final byte byteTimeout)
	{
		// The byte is read unsigned, so (byte)-1 gives a timeout of 255 and the range is 0..255.
		this.connectTimeout = (long)((int)byteTimeout) & 0xFF;
	}
}
