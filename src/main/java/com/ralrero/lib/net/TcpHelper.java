package com.ralrero.lib.net;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.data.TcpIpv4Data;
import com.ralrero.lib.net.socket.SocketClientThread;
import com.ralrero.lib.socket.SocketBase;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @brief
 * Manage tcp connections
 *
 */
public class TcpHelper
{
	/** Class name used as log tag.*/
	@SuppressWarnings("unused")
	private static final String m_className = "TCPHelper";
	
        /**
         * Key to TcpIpv4Data. connect adds an entry only after a Socket is obtained.
         */
        public HashMap<String, Object> connections = new HashMap<String, Object>();
	
	/** Singleton instance object. */
	private static TcpHelper m_inst = null;

	
	// private constructor for singleton
	private TcpHelper() {}

	
	/** Singleton getInstance method. */
	public static TcpHelper getInstance ()
	{
		if (m_inst == null) 
		{
			m_inst = new TcpHelper ();
		}
		return m_inst;
	}
	
	
	
	/**
	 * @brief
	 * Connect to remote host.
	 * 
	 * @param key
	 * @param data
	 * @param callback
	 */
	public void connect (final String key, final TcpIpv4Data data, final Callback2<Object> callback)
	{
		// An existing entry counts as connected. The callback gets the stored data, and any
		// exception it throws is logged.
		Object objRet;
		synchronized(this.connections)
		{
			objRet = this.connections.get (key);
		}
		
		//If connected already
		if( objRet != null )
		{
			if( callback != null )
			{				
				try {
					callback.setData((TcpIpv4Data) objRet);
					callback.call();
				}
				catch (Exception ex) {
					LogHelper.logError (TcpHelper.m_className, 
							"tcp_connect, cb_finish, exception ex: " + ex.toString());					
				}				
			}
			
			LogHelper.logInfo (TcpHelper.m_className, 
							"tcp_connect, already connected, " + "key: " + key + ", " + "connected: " + data.describe());
			return;
		}
		
		
		// Run with the outcome of SocketClientThread. A Socket in getData() means success.
		// Anything else leaves dataRet null for the callback.
		Callback2 cb_finish = new Callback2<Object>()
		{
			@Override
			public Void call() throws Exception 
			{					
				TcpIpv4Data dataRet = null;
				Object objsocket = getData();				
				
				if(objsocket instanceof Socket)
				{					
					// The caller's data object itself gets the socket and is stored, not a copy.
					dataRet = data;					
					synchronized(connections)
					{
						Object objExisting = connections.get (key);
						if(objExisting != null)
						{
							// Another attempt for this key finished first; keep its entry.
							((Socket)objsocket).close();
							dataRet = (TcpIpv4Data) objExisting;
						}
						else
						{
							dataRet.socket = new TcpSocket((Socket)objsocket);
							connections.put (key, dataRet);
						}
					}
					
					LogHelper.logInfo (TcpHelper.m_className, 
							"tcp_connect, connected, " + "key: " + key + ", " + data.describe());
				}
				else
				{
					LogHelper.logInfo (TcpHelper.m_className, 
							"tcp_connect, disconnected, " + "key: " + key + ", " + data.describe());
				}				
								
				
				if( callback != null )				
				{
					callback.setData(dataRet);
					callback.call();
				}
				
				return null;
			}
		};
		
		
		SocketClientThread socketClientThread =
				new SocketClientThread(data, cb_finish);
		// connect returns at once; the result arrives only through the callback.
		socketClientThread.start();
	}
	
	
	
	/**
	 * @brief
	 * Disconnect a connection from remote host, and then remove record from this.connections.
	 * 
	 * @param key
	 * @param callback
	 */
	public void disconnectWithCallback (final String key, final Callback2<Object> callback)
	{
		// Unknown key: the callback gets null data. With a socket, it runs after the close. With
		// an entry but a null socket, it is not called.
		this.disconnectInternal (key, true, callback);
	}
	
	/**
	 * @brief
	 * Disconnect a connection from remote host, and optionally remove record from this.connections.
	 * 
	 * @param key
	 * @param fRemoveFromHash
	 */
	public void disconnect (final String key, final boolean fRemoveFromHash)
	{
		this.disconnectInternal (key, fRemoveFromHash, null);
	}
	
	
	/**
	 * @brief
	 * Disconnect a connection from remote host, and optionally remove record from this.connections.
	 * 
	 * @param key
	 * @param fRemoveFromHash
	 * @param callback
	 */
	public void disconnectInternal (final String key, final boolean fRemoveFromHash, final Callback2<Object> callback)
	{
		// dispose TCP connection
		
		Object obj;
		synchronized(this.connections)
		{
			obj = this.connections.get (key);
		}
		if(obj == null)
		{
			if( callback != null )
			{				
				try {
					callback.setData(null);
					callback.call();
				}
				catch (Exception ex) {
					LogHelper.logError (TcpHelper.m_className, 
							"tcp_disconnect, cb_finish, exception ex: " + ex.toString());					
				}				
			}
			
			return;
		}
		
		TcpIpv4Data data = (TcpIpv4Data)(obj);

		TcpSocket tcpSocketToDisconnect = data.socket;
		if(tcpSocketToDisconnect != null)
		{
			// Synchronous on the calling thread; the callback runs after the streams and the
			// socket are closed.
			tcpSocketToDisconnect.closeSocket (callback);
		}
		
		
		
		// When false, the entry stays with a closed TcpSocket, so isConnected on it returns false.
		if(fRemoveFromHash)
		{
			synchronized(this.connections)
			{
				this.connections.remove (key);
			}
		}
		
		LogHelper.logInfo (TcpHelper.m_className,
							"tcp_disconnect, key: " + key + ", " + "disconnect: " + data.describe());
	}
	
	
	/**
	 * @brief
	 * Disconnect all connections from remote host, and then remove records from this.connections.
	 */
	public void disconnectAll ()
	{
		List<String> listKeys = null;
		
		// make key list starts.
		synchronized(this.connections)
		{
			// The keys are copied first so the loop never walks the map while disconnect changes
			// it.
			listKeys = new ArrayList( this.connections.keySet() );
		}// make key list ends.
		
		//First pass, disconnect sockets
		for(int i = 0; i < listKeys.size(); ++i)
		{
			// The false flag keeps removal out of the loop; the single clear below drops every
			// entry.
			this.disconnect(listKeys.get(i), false);
		}		
		
		//Then clear hash
		synchronized(this.connections)
		{
			this.connections.clear();
		}
		
	}
	
	
	/**
	 * @brief
	 * Write data to remote host, using connection with associated key.
	 * 
	 * @param key
	 * @param bufToWrite
	 * @return true if the data was written
	 */
	public synchronized boolean write (final String key, final byte[] bufToWrite)
	{
		// Synchronized on the helper, so all writes are serialized. False when the entry or its
		// socket is missing.
		boolean ret = false;
		Object obj;
		synchronized(this.connections)
		{
			obj = this.connections.get (key);
		}
		if(obj == null)
		{
			LogHelper.logWarning(TcpHelper.m_className,
								"tcp_write, " + "key: " + key + ", " + "Data_tcpip_v4 obj is NULL, " + "m_tcpConnectHash.size(): " + this.connections.size());
		}
		
		if(obj != null)
		{						
			TcpIpv4Data dataTcpIpVFour = (TcpIpv4Data)(obj);			
			SocketBase tcpipSocketClass = dataTcpIpVFour.socket;
			if(dataTcpIpVFour.socket == null)
			{
				LogHelper.logWarning (TcpHelper.m_className, "tcp_write, " + "key: " + key + ", " + "dataTcpIpVFour.m_tcpipSocketClass is NULL");
			}
			
			if(tcpipSocketClass != null)
			{
				OutputStream outputStream = tcpipSocketClass.getOutputStream();
				
				IOStreamHelper ioStreamHelper = IOStreamHelper.getInstance();				
				LogHelper.logVerbose(TcpHelper.m_className, 
									"tcp_write START, " + "key: " + key + ", OuputStream: " + outputStream);
				ret = ioStreamHelper.writeBytes(outputStream, bufToWrite);
				LogHelper.logVerbose(TcpHelper.m_className, 
									"tcp_write FINISH, " + "key: " + key + ", OuputStream: " + outputStream);
			}
		}
		
		return ret;
	}
	
}
