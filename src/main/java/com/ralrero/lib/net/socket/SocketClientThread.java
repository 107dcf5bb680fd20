/*
 * Opens a plain TCP client connection on its own thread and hands the result to a callback. run
 * reads the address, port and timeout from a private TcpIpv4Data and connects. It then passes the
 * connected Socket to the callback through setParam before invoking call, or passes null on an
 * unknown host or an I/O failure.
 */
package com.ralrero.lib.net.socket;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.data.TcpIpv4Data;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClientThread extends Thread
{

   private static final String m_className = "SocketClientThread";

   private Socket m_socket;
   private TcpIpv4Data m_dataTcpIp;

   private Callback2 m_cb;

   public SocketClientThread(TcpIpv4Data dataTcpIp, Callback2 cb)
   {
      // Built from the argument with the TcpIpv4Data constructor, so run reads this instance
      // rather than the caller's object.
      m_dataTcpIp = new TcpIpv4Data(dataTcpIp);
      m_cb = cb;
   }

   @Override
   public void run()
   {

      try
      {
         String addr = m_dataTcpIp.getIpString();
         int port = m_dataTcpIp.port;
         // The configured timeout is multiplied by 1000 for connect's millisecond argument. Zero,
         // which connect would treat as no limit, becomes 30000 ms.
         int timeout = (int) (m_dataTcpIp.connectTimeout * 1000L);
         if (timeout == 0) timeout = 30 * 1000;

         InetSocketAddress axn = new InetSocketAddress(addr, port);
         m_socket = new Socket();
         m_socket.connect(axn, timeout);
      }
      catch (UnknownHostException e1)
      {
         LogHelper.logWarning(m_className, "e1: " + e1.toString());
         m_socket = null;
      }
      catch (IOException e1)
      {
         LogHelper.logWarning(m_className, "e2: " + e1.toString());
         m_socket = null;
      }

      LogHelper.logInfo(m_className, m_className + ", run, get m_socket " + ((m_socket != null) ? "SUCCESS" : "FAIL") + ": " + m_dataTcpIp.describe());

      if (m_cb != null)
      {
         // setParam comes before call so the callback sees this attempt's socket. An exception
         // from the callback is logged and does not escape run.
         m_cb.setParam(m_socket);

         try
         {
            m_cb.call();
         }
         catch (Exception ex)
         {
            LogHelper.logError(m_className, "run, exception ex: " + ex.toString());
         }
      }

   } // END: run()


} // END: SocketClientThread
