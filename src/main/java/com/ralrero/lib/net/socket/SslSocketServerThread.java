/*
 * Sets up a TLS server socket from a key store stream and, when hasStreams is set, a CA
 * certificate stream, then waits on its own thread for a single client. run builds the socket with
 * createSslServerSocket and reports the outcome through the fail or success callback. It then
 * loops on accept until one connection arrives, wraps it in a TcpSocket, writes it into the shared
 * SslServerData and closes the listening socket. The SslServerData is held by reference, so the
 * caller sees the chosen port and the accepted socket in it.
 */
package com.ralrero.lib.net.socket;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.net.TcpSocket;
import com.ralrero.lib.net.data.SslServerData;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ServerSocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketServerThread  extends Thread
{
    private static final String m_className=  "SSLSocketServerThread";

    /**
     * Assigned at the start of run and closed when run leaves its accept loop.
     */
    private SSLServerSocket mmServerSocket;


    private SslServerData m_dataSSLServerLocal;
    private Callback2 m_cb_fail_listening;
    private Callback2 m_cb_success_listening;
    private boolean m_bCancel;

    /**
     * Volatile because the handshake listener sets it on whichever thread completes the handshake,
     * while isHandshakeCompleted reads it from other threads.
     */
    private volatile boolean m_bHandshakeCompleted;

    ///////////////////////////////////////////////////////

    public SslSocketServerThread(SslServerData dataSSL, Callback2 cb_success_listening, Callback2 cb_fail_listening)
    {
        m_dataSSLServerLocal= dataSSL;
        m_cb_success_listening=cb_success_listening;
        m_cb_fail_listening= cb_fail_listening;
        m_bHandshakeCompleted= false;
        m_bCancel= false;
    }







    /**
     * Returns null when the data or a required stream is missing, or when a step fails before the
     * server socket exists; each checked exception is only logged here. A failure after creation,
     * such as in setReuseAddress, still returns the created socket.
     */
    private SSLServerSocket createSslServerSocket()
    {
        SSLServerSocket sslServerSocket= null;


        if (m_dataSSLServerLocal==null)
        {
            LogHelper.logWarning(m_className, "createSSLServerSocket, m_dataSSLServerLocal is null");
            return null;
        }

        if (m_dataSSLServerLocal.keyStoreStream==null)
        {
            LogHelper.logWarning(m_className, "createSSLServerSocket, m_dataSSLServerLocal.m_inputstream_ks is null");
            return null;
        }

        // With hasStreams set, the CA stream is required because it supplies the trusted
        // certificate and turns on client authentication below.
        if (m_dataSSLServerLocal.hasStreams && m_dataSSLServerLocal.trustStoreStream ==null)
        {
            LogHelper.logWarning(m_className, "createSSLServerSocket, m_dataSSLServerLocal.m_inputstream_ca is null");
            return null;
        }



        int random_port= m_dataSSLServerLocal.port;

        // The probe only logs. Binding is still attempted, and a busy port then surfaces as the
        // IOException caught below.
        if (random_port>0 && isLocalPortInUse(random_port ))
        {
            LogHelper.logWarning(m_className, "createSSLServerSocket, flagLocalPortInUse TRUE");
        }


        char[] passphrase_ks = m_dataSSLServerLocal.keyStorePassword;
        char[] passphrase_ca = m_dataSSLServerLocal.trustStorePassword;


        String ks_secure_type = m_dataSSLServerLocal.keyStoreType;
        String secure_protocol= m_dataSSLServerLocal.protocol;




        KeyStore ks = null;
        try
        {
            ks = KeyStore.getInstance(ks_secure_type);
            InputStream inputstream_ks= m_dataSSLServerLocal.keyStoreStream;
            boolean loaded_ks= false;
            // The key store stream is closed whether or not loading succeeds. On failure the CA
            // stream is closed too, because the code that would read and close it is skipped.
            try
            {
                ks.load(inputstream_ks, passphrase_ks);
                loaded_ks= true;
            }
            finally
            {
                inputstream_ks.close();
                if (!loaded_ks && m_dataSSLServerLocal.hasStreams)
                {
                    m_dataSSLServerLocal.trustStoreStream.close();
                }
            }
            // The CA certificate goes into the same key store under the alias ca, so the trust
            // manager built from ks trusts it alongside any certificates already in the store.
            if (m_dataSSLServerLocal.hasStreams)
            {
                CertificateFactory cf= CertificateFactory.getInstance("X.509");
                InputStream inputstream_ca= m_dataSSLServerLocal.trustStoreStream;
                Certificate ca;
                try
                {
                    ca= cf.generateCertificate(inputstream_ca);
                    X509Certificate x509cert_ca = (X509Certificate) ca;
                    LogHelper.logInfo(m_className, "ca=" + x509cert_ca.getSubjectDN());
                }
                finally
                {
                    inputstream_ca.close();
                }

                ks.setCertificateEntry("ca", ca);
            }

            KeyManagerFactory kmf =  KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, passphrase_ca);

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(ks);

            SSLContext sslcontext = SSLContext.getInstance(secure_protocol);

            sslcontext.init(kmf.getKeyManagers(), trustManagerFactory.getTrustManagers(),null);

            ServerSocketFactory sslServerSocketFactory= sslcontext.getServerSocketFactory();

            // A positive port is bound as given. Zero or a negative value binds port 0, and the
            // port the system picks, e.g. 49731, is written back into the shared data so the
            // caller can learn it.
            if (random_port>0)
            {
                sslServerSocket=(SSLServerSocket) sslServerSocketFactory.createServerSocket(random_port);
            }
            else
            {
                sslServerSocket= (SSLServerSocket) sslServerSocketFactory.createServerSocket(0);
                random_port= sslServerSocket.getLocalPort();
                m_dataSSLServerLocal.port= random_port;
            }

            sslServerSocket.setReuseAddress(true);
            // Client certificates are required exactly when a CA certificate was loaded.
            sslServerSocket.setNeedClientAuth(m_dataSSLServerLocal.hasStreams);

            LogHelper.logInfo(m_className, "SSL setNeedClientAuth " + m_dataSSLServerLocal.hasStreams);
            LogHelper.logInfo(m_className, "Starting server on port " + random_port);
        }
        catch (IOException e)
        {
            LogHelper.logWarning(m_className, "e: " + e.toString());
            LogHelper.logError(m_className, "Could not listen on port " + random_port);
        }
        catch (KeyStoreException e)
        {
            LogHelper.logWarning(m_className, "e: " + e.toString());
            LogHelper.logError(m_className, "Could not get key store");
        }
        catch (NoSuchAlgorithmException e)
        {
            LogHelper.logWarning(m_className, "e: " + e.toString());
            LogHelper.logError(m_className, "There is no algorithm in ks.load");
        }
        catch (CertificateException e)
        {
            LogHelper.logWarning(m_className, "e: " + e.toString());
            LogHelper.logError(m_className, "CertificateException");
        }
        catch (UnrecoverableKeyException e)
        {
            LogHelper.logWarning(m_className, "e: " + e.toString());
            LogHelper.logError(m_className, "kmf.init() no key");
        }
        catch (KeyManagementException e)
        {
            LogHelper.logWarning(m_className, "e: " + e.toString());
            LogHelper.logError(m_className, "sslcontext.init keymanagementexception");
        }

        return sslServerSocket;
    }


    // Probes the port by briefly binding a plain server socket to it
    private boolean isLocalPortInUse(int port)
    {
        // Any IOException from binding, not only an address conflict, is reported as the port
        // being in use.
        try
        {
            new ServerSocket(port).close();
            LogHelper.logInfo(m_className, "isLocalPortInUse is FALSE");
            return false;
        }
        catch (IOException e)
        {
            LogHelper.logError(m_className, "isLocalPortInUse is TRUE");
            return true;
        }
    }


    ////////////////////////////////////////


    public void cancel()
    {
        // The flag is checked at the top of each loop pass. Closing the listening socket through
        // safeCloseServerSocket makes a blocked accept throw, which also ends the loop.
        m_bCancel= true;
        this.interrupt();
    }


    /**
     * Reports whether the accepted connection has finished its TLS handshake, as set by the
     * listener added in run.
     */
    public synchronized boolean isHandshakeCompleted()
    {
        return this.m_bHandshakeCompleted;
    }


    /**
     * Close failures are swallowed. Closing an already closed ServerSocket has no effect, so run
     * can call this twice.
     */
    public void safeCloseServerSocket()
    {
        try
        {
            LogHelper.logInfo(m_className, "safeCloseServerSocket called");
            mmServerSocket.close();
        }
        catch (IOException e2)
        {

        }
    }


    ////////////////////////////////////////

    public void run()
    {
        // At most one of the two callbacks runs before accepting starts. A callback exception is
        // logged and does not stop the thread.
        mmServerSocket= createSslServerSocket();
        if (mmServerSocket==null)
        {
            LogHelper.logError(m_className, "AcceptThread, sslServerSocket is NULL");
            if (m_cb_fail_listening!=null)
            {
                try
                {
                    m_cb_fail_listening.call();
                }
                catch (Exception ex)
                {
                    LogHelper.logError(m_className, "run, m_cb_success_listening, exception ex: " + ex.toString());
                }
            }
            return;

        }

        if (m_cb_success_listening!=null)
        {
            try
            {
                m_cb_success_listening.call();
            }
            catch (Exception ex)
            {
                LogHelper.logError(m_className, "run, m_cb_success_listening, exception ex: " + ex.toString());
            }
        }


        // Keep listening until exception occurs or a socket is returned
        SSLSocket socket = null;
        while (!this.isInterrupted())
        {
            if (m_bCancel) break;
            try
            {
                // Configured suites replace the socket's enabled list. If setEnabledCipherSuites
                // rejects them, for example because one is unsupported, the original enabled list
                // is restored. Sockets accepted afterwards use these suites.
                String [] allCiphers= mmServerSocket.getEnabledCipherSuites();
                String [] ciphers;
                if (m_dataSSLServerLocal.enabledCiphers!=null && m_dataSSLServerLocal.enabledCiphers.length>0)
                {
                    ciphers = m_dataSSLServerLocal.enabledCiphers;
                }
                else
                {
                    ciphers= allCiphers;
                }

                try
                {
                    mmServerSocket.setEnabledCipherSuites(ciphers);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mmServerSocket.setEnabledCipherSuites(allCiphers);
                }

                socket = (SSLSocket) mmServerSocket.accept();

                // The listener is attached right after accept, before the socket is handed on, so
                // the flag tracks this connection's handshake.
                socket.
                        addHandshakeCompletedListener(new HandshakeCompletedListener()
                        {
                            @Override
                            public void handshakeCompleted(HandshakeCompletedEvent handshakeCompletedEvent)
                            {
                                LogHelper.logInfo(m_className, "handshakeCompleted");
                                m_bHandshakeCompleted= true;
                            }
                        });
                // After the first accepted client the listening socket is closed and the loop
                // ends, so this thread serves one connection.
                if (socket != null)
                {
                    LogHelper.logInfo(m_className, "socket accepted");
                    TcpSocket tcpsocket= new TcpSocket(socket);
                    m_dataSSLServerLocal.socket= tcpsocket;

                    safeCloseServerSocket();
                    break;
                }
            }
            catch (IOException e)
            {
                // Any I/O failure, including the one raised when safeCloseServerSocket closes the
                // socket during accept, ends the loop.
                LogHelper.logError(m_className, "IOException e: " + e.toString());
                break;
            }
        }
        // Runs on every exit from the loop, including cancel, interrupt and errors.
        safeCloseServerSocket();

    }

}
