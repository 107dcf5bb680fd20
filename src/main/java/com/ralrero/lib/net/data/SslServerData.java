/*
 * Holds the settings an SSL server connection needs: listening port, key and trust store streams
 * with their passwords, store type, protocol name and cipher list, plus the Thread serving it.
 * SslServerHelper stores it in its connection map and records the running thread in the thread
 * field.
 */
package com.ralrero.lib.net.data;

import android.content.Context;

import java.io.InputStream;

/**
 * ssl_server, SSL server
 *
 */
public class SslServerData extends ConnectionData
{
	private static final String m_className = "Data_SSLServerLocal";
    public int port;
    public InputStream keyStoreStream;
    public InputStream trustStoreStream;
    public boolean hasStreams;
    public char[] keyStorePassword;
    public char[] trustStorePassword;
    public String keyStoreType;  
	public String protocol;
	public String[] enabledCiphers;	    

	/** Thread object*/
    public Thread thread;
    
    
    public SslServerData ()
    {
    	this.resetDefaults();
    }
    
    
	private void resetDefaults()
	{		
		this.port = 10000;
		this.keyStoreStream = null;
		this.trustStoreStream = null;
		this.hasStreams = false;
		this.keyStorePassword = null;
		this.trustStorePassword = null;
		this.thread = null;
		
		this.keyStoreType = "BKS";
		this.protocol = "TLS";
		
		this.enabledCiphers = null;
	}


    
    
	/**
	 * Passwords become char arrays only when non-null and otherwise stay null; hasStreams is set
	 * true even if either stream argument is null.
	 */
	public SslServerData(	final Context context, 
    						final InputStream keyStoreStream, 
    						final InputStream trustStoreStream, 
    						final String keyStorePassword, 
    						final String trustStorePassword ) 
	{
		this.resetDefaults();
		
        this.keyStoreStream = keyStoreStream;
        this.trustStoreStream = trustStoreStream;
        this.hasStreams = true;
        if( keyStorePassword != null )
        	this.keyStorePassword = keyStorePassword.toCharArray ();
        if( trustStorePassword != null )
        	this.trustStorePassword = trustStorePassword.toCharArray ();
        
        this.thread = null;
	}
    
	     

}
