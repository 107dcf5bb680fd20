/*
 * Base that keeps an input and output stream, both null until a subclass assigns them.
 */
package com.ralrero.lib.socket;

import com.ralrero.lib.LogHelper;

import java.io.InputStream;
import java.io.OutputStream;

public class SocketBase 
{
	private static final String m_className = "SocketBaseClass";

	protected InputStream inputStream;
	protected OutputStream outputStream;

    public SocketBase()
    {
        initStreams();
    }

    private void initStreams()
    {
    	inputStream = null;
    	outputStream = null;
    }

    /**
     * Logs an error when the stream is null but still returns null. getOutputStream returns
     * without any check.
     */
    public InputStream getInputStream()
	{
        InputStream inputStmReturn = inputStream;
        if ( inputStmReturn == null )
        {
            LogHelper.logError( m_className, "m_socketInputStream is NULL" ) ;
        }
        return inputStmReturn ;
	}

    public OutputStream getOutputStream()
	{
		return outputStream ;
	}
}
