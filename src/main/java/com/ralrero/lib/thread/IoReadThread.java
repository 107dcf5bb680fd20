/*
 * Background reader that pulls bytes from a stream into an 8192-byte read buffer and moves them to
 * an 8192-byte output buffer. Callers take bytes from the front of the output buffer with
 * readBytes or readAll. While read data is still pending, the run loop reads nothing new. A move
 * that would overflow the output buffer leaves the bytes pending, and the thread waits until
 * readBytes frees space and notifies it. cancel ends the loop by setting a flag and interrupting
 * the thread.
 */
package com.ralrero.lib.thread;

import com.ralrero.lib.HexConverter;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.data.ReadBuffer;

import java.io.InputStream;

public class IoReadThread extends Thread
{
    private static final String m_className = "IONonBlockingReadThread";

    private InputStream m_is;

    private boolean m_bCancel;

    private ReadBuffer m_readBuf;
    
    private ReadBuffer m_outBuf;

    public IoReadThread( InputStream a_is ) 
    {
    	// initBuffers clears m_is, so the stream must be assigned after it.
    	initBuffers() ;
        m_is = a_is ;
    }

    private void initBuffers()
    {
      m_bCancel = false ;
      
      m_is = null ;

      m_readBuf = new ReadBuffer( 8192 );

      m_outBuf = new ReadBuffer( 8192 );
    }

    public void cancel()
    {
      m_bCancel=true;
      interrupt();
    }

    public void moveReadToOutBuffer()
    {
    	HexConverter hexConverter;

    	if ( m_readBuf.count > 0 )
    	{
    		hexConverter = HexConverter.getInstance() ;
			String strHex = hexConverter.toHex( m_readBuf.data, 0, m_readBuf.count );
			LogHelper.logVerbose( m_className, "readData, readCount; " + m_readBuf.count + ", strHex: " + strHex ) ;

			synchronized ( m_outBuf )
			{
				// The move happens only if it fits. With 8000 bytes held and 300 read, 8300 is
				// over 8192, so the bytes stay in m_readBuf.
				if ( m_outBuf.count + m_readBuf.count <= 8192 )
				{
					System.arraycopy( m_readBuf.data, 0, m_outBuf.data, m_outBuf.count, m_readBuf.count );
					m_outBuf.count += m_readBuf.count;
					m_readBuf.count = 0;
				}
			}
    	}
    }
    
    public byte[] readAll()
    {
      return readBytes(-1);
    }

    public byte[] readBytes( int a_cntXfer )
    {
    	byte[] data = null;

    	// Zero returns null. A negative count, or one at or above the buffered count, takes
    	// everything.
    	if (a_cntXfer==0)
    	{
          return null;
        }

    	synchronized ( m_outBuf )
    	{
    		if ( m_outBuf.count > 0 )
    		{
    			// For example, with 10 bytes buffered a request for 4 returns 4, shifts the other
    			// 6 to the front and leaves count at 6.
    			if ( (a_cntXfer > 0) && (a_cntXfer < m_outBuf.count) )
    			  ;
    			else
    				a_cntXfer = m_outBuf.count;

    			data = new byte[ a_cntXfer ] ;
    			System.arraycopy( m_outBuf.data, 0, data, 0, a_cntXfer );

    			// Move the unread bytes to the front of the buffer
    			System.arraycopy( m_outBuf.data, a_cntXfer, m_outBuf.data, 0, m_outBuf.count - a_cntXfer );

    			m_outBuf.count -= a_cntXfer;
    		}
    	}

    	synchronized ( m_readBuf )
    	{
    		// Notifies even when nothing was taken, so the reader rechecks whether its pending
    		// bytes now fit.
    		m_readBuf.notify();
        }

    	return data;
    }

    @Override
    public void run()
    {
    	IOStreamHelper ioStreamHelper = IOStreamHelper.getInstance();
    	
      while ( m_bCancel == false ) 
      {
    	  
      	  if ( this.isInterrupted() == true )
      	  {
      		  LogHelper.logVerbose( m_className, "run, interrupt is true" ) ;
      		  return;
      	  }

          // Retries moving leftover bytes before deciding whether to wait.
          moveReadToOutBuffer() ;

      	  // Wait while the read buffer still holds data.
      	  synchronized ( m_readBuf )
      	  {
      		  if ( m_readBuf.count > 0 )
      		  {
      			  try
      			  {
      				  LogHelper.logInfo( m_className, "wait" ) ;
      				  m_readBuf.wait();
      				  continue ;
      			  }
      			  catch ( InterruptedException irrex )
      			  {
      				  LogHelper.logWarning( m_className, "InterruptedException irrex: " + irrex.toString() ) ;
      				  // Restores the interrupt, so after the next continue the check at the top of
      				  // the loop returns.
      				  interrupt() ;
      			  }
      		  }
      	  }

          if ( m_readBuf.count > 0 )
          {
              LogHelper.logWarning( m_className, "m_readBuf.m_countRead(" + m_readBuf.count + ")>0");
              continue ;
          }

          // Reads only when m_readBuf is empty, so new input never overwrites bytes not yet moved.
          boolean bRet = ioStreamHelper.readIntoBuffer( m_is, m_readBuf ) ;
          if ( bRet == true )
          {
          	moveReadToOutBuffer() ;
          }
        }

        LogHelper.logVerbose( m_className, "run, m_bCancel is true" ) ;
    }
}
