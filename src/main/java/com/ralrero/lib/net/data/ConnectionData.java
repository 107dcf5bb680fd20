package com.ralrero.lib.net.data;

import com.ralrero.lib.net.TcpSocket;

/**
 * @brief
 * Base data holder for a connection.
 *
 */
public class ConnectionData
{

	/**
	 * Null until a connection wrapper is assigned.
	 */
	public TcpSocket socket;
	
	
	public ConnectionData()
	{		
		this.initDefaults();
	}
	
	
	private void initDefaults()
	{
		this.socket = null;
	}
	
}
