/*
 * Keeps one lazily created manager that holds the session configuration, the host and mutual-auth
 * keys loaded from SecureStore, and the one S3insProtocolHandler it currently references. start3
 * turns a command code and payload into a SessionRequest, copying the payload and current keys
 * into it, then cancels any previous handler and starts a new one. The request's responseHandler
 * later replaces the stored keys with those carried back in a response SessionRequest. The SSL
 * flag and wait time are read when a request is built, so their setters must be called before
 * start3 to affect it. release disconnects and drops the instance, so the next getInstance reloads
 * the keys.
 */
package com.ralrero.lib.bluetooth2;

import android.content.Context;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.session.host.SecureStore;
import com.ralrero.lib.session.message.SessionConfig;
import com.ralrero.lib.session.message.SessionRequest;
import com.ralrero.lib.helper.ApplicationProtocolHelper;

public class ChannelManager
{
    private static ChannelManager m_inst = null;
    private final static String m_className = "b";

    public SessionConfig sessionConfig;
    public  byte[]              hostKey;
    public  byte[]              mutualAuthKey;
    private long                m_waitReponseTimeInMs;
    private S3insProtocolHandler m_sp530Class;
    private boolean                 m_bLocalChannelUseSSL = false;

    /**
     * With a null context the method returns before initFields, so sessionConfig stays null and
     * the wait time stays 0 rather than -1.
     */
    public ChannelManager(final Context context)
    {
        if(context == null)
        {
            LogHelper.logWarning(m_className, "constructor, context is null");
            return;
        }
        initFields();
        loadKeys(context);
    }//construct

    /**
     * Besides loading both keys, this pushes the stored sequence number into the
     * ApplicationProtocolHelper singleton; either key may come back null, which buildRequest
     * handles by sending null.
     */
    private void loadKeys(Context context) {
        final SecureStore store = SecureStore.getInstance();
        final int seqNumber = store.getSeqNumber(context);
        ApplicationProtocolHelper.getInstance().setSeqNumber(seqNumber);
        hostKey = store.getHostKey(context);
        mutualAuthKey = store.getMutualAuthKey(context);
        if(mutualAuthKey != null){
            LogHelper.logInfo(m_className, "SKey for mutu auth loaded");
        }
    }

    /**
     * Cancels the current handler through disconnect, then clears the instance so that a later
     * getInstance builds a new manager and reads the keys from the store again.
     */
    public static void release(){
        if(m_inst != null){
            m_inst.disconnect();
            m_inst = null;
        }
    }


    /**
     * The payload and both keys are copied, so neither the caller's array nor the handler can
     * alter the other's bytes; sessionConfig, by contrast, is shared by reference, so changing it
     * affects every request.
     */
    private SessionRequest buildRequest(final Context context, SessionManager sessionManager, final byte cmdCode, final byte[] dataIn, final Callback2<Object> response)
    {
        final SessionRequest req = new SessionRequest();
        req.useSsl = m_bLocalChannelUseSSL;
        req.context = context;
        req.manager = sessionManager;
        req.type = cmdCode;
        if(dataIn != null){
            byte[] dataIn2 = new byte[dataIn.length];
            System.arraycopy(dataIn, 0, dataIn2, 0, dataIn2.length);
            req.payload = dataIn2;
        }else{
            req.payload = null;
        }
        req.callback = response;
        req.config = this.sessionConfig;

        if(this.hostKey != null) {
            final byte[] x = new byte[this.hostKey.length];
            System.arraycopy(this.hostKey, 0, x, 0, x.length);
            req.hostKey = x;
        } else {
            req.hostKey = null;
        }

        if(this.mutualAuthKey != null) {
            final byte[] x = new byte[this.mutualAuthKey.length];
            System.arraycopy(this.mutualAuthKey, 0, x, 0, x.length);
            req.mutualAuthKey = x;
        } else {
            req.mutualAuthKey = null;
        }

        // takes over the keys returned with the response
        final Callback2<Object> cb = new Callback2<Object>() {
            @Override
            public Object call() throws Exception {
                Object dataObjOut = getData();
                // A null result or any other type leaves the stored keys untouched.
                if(!(dataObjOut instanceof SessionRequest)){
                    return null;
                }

                // Both keys are cleared before copying, so a response without a key wipes the
                // stored one; for example, a response with only hostKey set leaves mutualAuthKey
                // null for the next request.
                ChannelManager.this.hostKey = null;
                ChannelManager.this.mutualAuthKey = null;
                SessionRequest res = (SessionRequest) dataObjOut;
                if(res.hostKey != null) {
                    final byte[] x = new byte[res.hostKey.length];
                    System.arraycopy(res.hostKey, 0, x, 0, x.length);
                    ChannelManager.this.hostKey = x;
                }

                if(res.mutualAuthKey != null) {
                    final byte[] x = new byte[res.mutualAuthKey.length];
                    System.arraycopy(res.mutualAuthKey, 0, x, 0, x.length);
                    ChannelManager.this.mutualAuthKey = x;
                }

                return null;
            }
        };//cb

        req.responseHandler = cb;
        // Stays -1 from initFields unless setWaitResponseTimeInMs has been called.
        req.waitTimeMs = m_waitReponseTimeInMs;

        return req;
    }

    /**
     * Not synchronized; the context matters only on first creation, and later calls return the
     * existing instance whatever context they pass.
     */
    public static ChannelManager getInstance(Context context)
    {
        if(m_inst == null)
            m_inst = new ChannelManager(context);
        return m_inst;
    }

    private void initFields()
    {
        sessionConfig = new SessionConfig();
        hostKey = null;
        mutualAuthKey = null;
        m_waitReponseTimeInMs = -1;
        m_sp530Class = null;
    }

    /**
     * Holds the same lock as the block in start3, so a close cannot interleave with swapping in a
     * new handler.
     */
    private synchronized void releaseChannel(){
        if(m_sp530Class != null){
            m_sp530Class.cancelThread();
            m_sp530Class = null;
        }
    }



    public void close(){
        releaseChannel();
    }

    public void disconnect(){
        if(m_sp530Class != null){
            m_sp530Class.cancelThread();
            m_sp530Class = null;
        }
    }

    public void setLocalChannelUseSSL(boolean isUseSSL){
        m_bLocalChannelUseSSL = isUseSSL;
    }

    public void setWaitResponseTimeInMs(long timeInMsIn){
        m_waitReponseTimeInMs = timeInMsIn;
    }

    /**
     * On a null context, or when the session manager has no commHelper yet, the caller's callback
     * is run on a new thread with no result, so the caller hears back asynchronously instead of
     * waiting.
     */
    public void start3(final Context context, SessionManager sessionManager, final byte cmdCode, byte[] dataIn,  final Callback2<Object> callback ){
        if(context == null)
        {
            LogHelper.logWarning(m_className, "start, context is null");
            new Thread(){
                public void run(){
                    if(callback != null){
                        try{callback.call();}catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }.start();
            return;
        }

        final SessionRequest req =  buildRequest(context, sessionManager, cmdCode, dataIn, callback);

        // commHelper is only set once SessionManager.start reaches its success path, so this
        // catches a session that has not been started or has been stopped.
        if(req.manager.commHelper == null){

            LogHelper.logWarning(m_className, "start, dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper == null");
            new Thread(){
                public void run(){
                    if(callback != null){
                        try{callback.call();}catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }.start();
            return;
        }
        // Cancelling the old handler and creating and starting the new one happen under one lock,
        // so the instance never references two handlers.
        synchronized (this) {
            releaseChannel();

            m_sp530Class = new S3insProtocolHandler(req);
            m_sp530Class.start4();
        }

    }//start3






}
