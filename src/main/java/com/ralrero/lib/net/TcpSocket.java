/*
 * Wraps a java.net.Socket and caches its input and output streams in the fields inherited from
 * SocketBase, so callers can read and write without touching the socket itself. The constructor
 * fills the streams, closeSocket tears down streams and socket and then runs an optional callback,
 * and close and closeAsync run that same teardown on a fresh thread.
 */
package com.ralrero.lib.net;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.socket.SocketBase;

import java.io.IOException;
import java.net.Socket;

/**
 * Wrapper of a TCP socket object.
 *
 */
public class TcpSocket extends SocketBase
{
	/** Class name used as log tag.*/
	private static final String m_className = "TCPIPSocketClass";
	/** Java socket object*/
	protected java.net.Socket socket;
	
	
	/**
	 * @brief
	 * @param socket
	 */
	public TcpSocket (Socket socket)
	{
		// With a null socket the constructor returns early and leaves socket null, so isConnected
		// then reports false.
		if (socket == null)
		{
			LogHelper.logWarning(TcpSocket.m_className, "socket is NULL");
			return;
		}
		this.setSocket (socket);
		
		// Each stream is fetched in its own try, so a failure getting the input stream still lets
		// the output stream be set.
		try 
		{
			this.inputStream = this.socket.getInputStream();		
		} 
		catch (IOException e) {
			LogHelper.logError(TcpSocket.m_className, "IOException ex m_socketInputStream");
		}
		
		try {
			this.outputStream = this.socket.getOutputStream();			
		} 
		catch (IOException e) {
			LogHelper.logError(TcpSocket.m_className, "IOException ex m_socketOutputStream");
		}
	}
	
	
	/**
	 * @return if socket is connected.
	 */
	public boolean isConnected ()
	{
		boolean ret = false;
		
		// java.net.Socket.isConnected stays true after the socket is closed, so this null check,
		// together with closeSocket nulling the field, is what makes a closed wrapper report
		// false.
		if (this.socket != null)
		{
			ret = this.socket.isConnected ();
		}
		
		return ret;
	}
	
	
	/**
	 * @brief
	 * free all the resource of a tcpip socket
	 */
	public void closeSocket (final Callback2<Object> callback)
	{		
		// Streams are closed before the socket and each field is nulled, so a second closeSocket
		// call skips the teardown and only runs the callback again. IOExceptions during close are
		// ignored.
		if(inputStream != null)
		{
			try {
				inputStream.close();
			} catch (IOException e) {
			}
			inputStream = null;
		}
		
		if (outputStream != null)
		{
			try 
			{
				outputStream.close();
			}
			catch (IOException e) 
			{
			}
			catch (NullPointerException e)
			{
				LogHelper.logWarning(TcpSocket.m_className, "safeFreeSocket, NullPointerException npe: " + e.toString());
			}
			outputStream = null;
		}
		
		if (this.socket != null)
		{
			try
			{
				// close down socket
				this.socket.close();
				LogHelper.logVerbose(TcpSocket.m_className, "safeFreeSocket socket closed");
			}
			catch( IOException e )	// socket.close()
			{
			}
			this.socket = null;
		}
		
		// The callback runs on the thread that called closeSocket, after teardown; its exceptions
		// are logged, not rethrown.
		if( callback != null )				
		{
			try {
				callback.call();
			}
			catch (Exception ex) {
				LogHelper.logError (TcpSocket.m_className, "safeFreeSocket, cb_finish, exception ex: " + ex.toString());					
			}				
		}
	}
	
	
	public void close ()
	{
		this.closeAsync (null);
	}
	
	
	
	/**
	 * @brief
	 * Frees the socket resources on a new thread.
	 * 
	 * @param callback
	 */
	public void closeAsync (final Callback2<Object> callback)
	{
		// Returns as soon as the thread is started; teardown and the callback happen later, on
		// that thread.
		Thread th = new Thread(new Runnable() {
												@Override
												public void run() 
												{		
													closeSocket(callback);
												}				
											}
							   );		
		
		th.start();
	}
	
	
	
	/**
	 * @brief
	 * 
	 * @param socket
	 */
	public void setSocket (final Socket socket)
	{
		this.socket = socket;
	}
	
}//class
