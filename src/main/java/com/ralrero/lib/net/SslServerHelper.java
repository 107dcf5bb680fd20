/*
 * Keeps a process-wide table of SSL server connections keyed by string, and offers accept, read,
 * write, a validity check and disconnect against an entry. accept registers an SslServerData and
 * starts an SslSocketServerThread for it. read and write later fetch the entry's socket streams
 * and hand the I/O to IOStreamHelper. disconnect stops the thread, closes the socket and drops the
 * entry. Map lookups and updates happen inside synchronized(connections) blocks, while the reads
 * and writes themselves run outside that lock; each method ending in Local is the same call with
 * the fixed key "LOCAL_COMMON".
 */
package com.ralrero.lib.net;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.data.SslServerData;
import com.ralrero.lib.net.socket.SslSocketServerThread;
import com.ralrero.lib.socket.SocketBase;
import com.ralrero.lib.sp530.comm_protocol_c.ByteBuffer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * @brief
 * ssl_server, SSL server
 *
 */
public class SslServerHelper
{
	/** Class name used as log tag.*/
	private static final String m_className = "SSLServerHelper";
	/** SSL connections. */
	public HashMap<String, Object> connections = new HashMap<String, Object>();
	/** Singleton instance object. */
	private static SslServerHelper m_inst = null;

	
	// private constructor for singleton
	private SslServerHelper() {}
	
	
	/** Singleton getInstance method. */
	public static SslServerHelper getInstance ()
	{
		// Lazily creates the single instance on the first call; later calls return that same
		// object.
		if (m_inst == null) 
		{
			m_inst = new SslServerHelper ();
		}
		return m_inst;
	}

	
	
	/**
	 * Looks up the entry for key and reads at most nReadCountMax bytes from its socket's input
	 * stream, wrapping them in a new ByteBuffer. Returns null when the key has no entry, the entry
	 * has no socket, or IOStreamHelper returns null.
	 */
	private ByteBuffer readBytes(final String key, final long nTimeOutMs, final int nReadCountMax) 
	{
		ByteBuffer ret = null;
		
		byte[] dataBuf = null;		
		Object obj;
		// Only the lookup is locked, so a blocking read on one connection does not hold up accept,
		// write or disconnect on the map.
		synchronized(this.connections)
		{
			obj = this.connections.get (key);
		}
		
		if(obj != null)
		{						
			SslServerData dataSSLServerLocal = (SslServerData)obj;			
			SocketBase tcpipSocketClass = dataSSLServerLocal.socket;
			if(tcpipSocketClass == null)
			{
				LogHelper.logWarning (SslServerHelper.m_className, "ssl_read, dataSSLServerLocal.m_tcpipSocketClass is NULL");
				return null;
			}
			
			InputStream inputStream = tcpipSocketClass.getInputStream();			
			dataBuf = IOStreamHelper.getInstance().readBytes (inputStream, nReadCountMax);
			if(dataBuf != null)
			{
				ret = new ByteBuffer();
				ret.append(dataBuf);				
				ret.length += dataBuf.length;
			}
		}
		
		return ret;
	}
	
	
	public boolean isLocalConnected ()
	{
		return this.isConnectionValid ("LOCAL_COMMON");
	}
	
	
	/**
	 * Returns true only when key maps to an SslServerData whose socket is present and reports
	 * connected; each false case logs which check failed.
	 */
	public boolean isConnectionValid (final String key) 
	{
		Object obj;
		synchronized(this.connections)
		{
			obj = this.connections.get (key);
		}
	    if (obj == null) 
	    {
	    	LogHelper.logInfo (SslServerHelper.m_className, "isValidConnection, obj is NULL");
	        return false;
	    }
	    if (!(obj instanceof SslServerData)) 
	    {
	    	LogHelper.logInfo (SslServerHelper.m_className, "isValidConnection, obj is NOT instanceof Data_SSLServerLocal");
	        return false;
	    }
	    
	    SslServerData dataSSLServerLocal = (SslServerData) obj;	   
	    TcpSocket tcpipSocketClass = dataSSLServerLocal.socket;
	    if (tcpipSocketClass == null) 
	    {
	    	LogHelper.logInfo (SslServerHelper.m_className, "isValidConnection, dataSSLServerLocal.m_tcpipSocketClass is NULL");
	        return(false);
	    }
	    
	    // Once TcpSocket.closeSocket has run, the wrapped socket is null and this reports false.
	    boolean b = tcpipSocketClass.isConnected();
	    if(!b)
	    {
	    	LogHelper.logInfo (SslServerHelper.m_className, "isValidConnection, dataSSLServerLocal.m_tcpipSocketClass isSocketConnected is FALSE");
	    }
	    
	    return b;
	}
	
	
	
	public void acceptLocal (	final SslServerData dataSSLServerLocal, 
								final Callback2 cb_finish, 
								final Callback2 cb_error )
	{
		this.accept ("LOCAL_COMMON", dataSSLServerLocal, cb_finish, cb_error);
	}
	
	
	/**
	 * Registers dataSSLServerLocal under key and starts a server thread for it; cb_finish is
	 * reached through the wrapper below and cb_error is passed to the thread as is. If key is
	 * already present the call returns silently and neither callback is invoked.
	 */
	public void accept (	final String key, 
							final SslServerData dataSSLServerLocal, 
							final Callback2 cb_finish, 
							final Callback2 cb_error )
	{
		LogHelper.logInfo (SslServerHelper.m_className, "ssl_accept called");
		
		// The presence check, thread start and put all happen under one lock, so two concurrent
		// accept calls with the same key start only one thread.
		synchronized(this.connections)
		{
		Object objRet = this.connections.get (key);
		
		//If connected already
		if( objRet != null )
		{		
			return;
		}
		
		// Wraps cb_finish so the key is logged first; a null cb_finish is allowed.
		Callback2 cb_finish_ssl = new Callback2<Object>()
		{
			@Override
			public Void call() throws Exception 
			{
				LogHelper.logInfo (SslServerHelper.m_className, "ssl_accept, fKey: " + key);
				
				if( cb_finish != null )					
					cb_finish.call();
				
				return null;
			}
		};
		
		
		SslSocketServerThread sslSocketServerThread = new SslSocketServerThread(dataSSLServerLocal, cb_finish_ssl, cb_error);
		sslSocketServerThread.start ();
		
		// The thread is kept on the data object so disconnect can stop it later.
		dataSSLServerLocal.thread = sslSocketServerThread;
		
		
			// read, write and isConnectionValid treat an entry whose socket is still null as a
			// failure instead of throwing.
			this.connections.put(key, dataSSLServerLocal);
		}
		
		
		LogHelper.logInfo (SslServerHelper.m_className, "ssl_accept, key: " + key + ", accepting");
	}
	
	
	
	public void disconnectLocal ()
	{
		this.disconnect ("LOCAL_COMMON");
	}
	
	
	/**
	 * Stops and forgets the connection for key; an unknown key is a no-op. The whole teardown runs
	 * under the map lock, so it cannot interleave with accept for the same key.
	 */
	public void disconnect (final String key) 
	{
		synchronized(this.connections)
		{
			Object obj = this.connections.get (key);
			if(obj == null)
				return;

			SslServerData dataSSLServerLocal = (SslServerData) obj;
			
			if( dataSSLServerLocal.thread != null )
			{
				// An SslSocketServerThread is stopped through its own cancel method; any other
				// Thread is interrupted unless its interrupt flag is already set.
				if(dataSSLServerLocal.thread instanceof SslSocketServerThread)
				{
					((SslSocketServerThread)dataSSLServerLocal.thread).cancel();
				}
				else
				{
					if( dataSSLServerLocal.thread.isInterrupted() == false )
					{
						dataSSLServerLocal.thread.interrupt();
					}
				}
				
				dataSSLServerLocal.thread = null;
			}
			
			// TcpSocket.close runs the teardown on a new thread, so the socket may still be open
			// when this method returns.
			if( dataSSLServerLocal.socket != null )				
				dataSSLServerLocal.socket.close();
					    
			// Removing the entry lets a later accept with the same key start a new server thread.
			this.connections.remove (key);
			
			LogHelper.logInfo(SslServerHelper.m_className, "ssl_disconnect, key: " + key + ", disconnect, port: " + dataSSLServerLocal.port);
		}//synchronized
	}
	
	
	
	public synchronized ByteBuffer readLocal (int nReadCountMax)
	{
		return this.read ("LOCAL_COMMON", nReadCountMax);
	}
	
	
	/**
	 * Both read methods are synchronized on the helper, so only one read runs at a time across all
	 * keys; write is not synchronized and can run alongside a read.
	 */
	public synchronized ByteBuffer read (final String key, int nReadCountMax)
	{
		final long nTimeOutMs = -1;
		
		ByteBuffer buf = readBytes(key, nTimeOutMs, nReadCountMax); 
		
		return buf;
	}	
	
	
	/**
	 * Writes byteData to the output stream of key's socket through IOStreamHelper and returns its
	 * result; returns false with a warning when the key has no entry or the entry has no socket.
	 */
	public boolean write (final String key, byte[] byteData)
	{
		boolean ret = false;
		Object obj;
		synchronized(this.connections)
		{
			obj = this.connections.get (key);
		}
		if(obj == null)
		{
			LogHelper.logWarning(SslServerHelper.m_className, 
								"ssl_write, " + "key: " + key + ", " + "Data_SSLServerLocal obj is NULL");			
			return ret;
		}
		
		if(obj != null)
		{						
			SslServerData dataSSLServerLocal = (SslServerData)obj;			
			SocketBase tcpipSocketClass = dataSSLServerLocal.socket;
			if(tcpipSocketClass == null)
			{
				LogHelper.logWarning (SslServerHelper.m_className, "ssl_write, dataSSLServerLocal.m_tcpipSocketClass is NULL");
				return false;
			}
			
			if(tcpipSocketClass != null)
			{
				OutputStream outputStream = tcpipSocketClass.getOutputStream();
				
				IOStreamHelper ioStreamHelper = IOStreamHelper.getInstance();				
				LogHelper.logInfo(SslServerHelper.m_className, "ssl_write START, " + "key: " + key);
				ret = ioStreamHelper.writeBytes(outputStream, byteData);
				LogHelper.logInfo(SslServerHelper.m_className, "ssl_write FINISH, " + "key: " + key);
			}
		}
		
		
		return ret;
	}
	
	
	
	public boolean writeLocal (byte[] byteData)
	{
		return this.write("LOCAL_COMMON", byteData);
	}
	
}
