/*
 * Keeps one lazily created manager that turns a Bluetooth socket's streams into a running
 * AppMcpCHelper. start checks the context, the socket and both streams, reporting the first
 * missing one through cb_fail, then takes a fresh helper. It either lets the helper set up SSL on
 * the local channel with local success and failure callbacks, or disables SSL and runs the success
 * path at once. commHelper is set only on the success path, which is what ChannelManager.start3
 * checks before sending; stop and release undo it.
 */
package com.ralrero.lib.bluetooth2;

import android.content.Context;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.net.SslServerHelper;
import com.ralrero.lib.net.data.SslServerData;
import com.ralrero.lib.sp530.comm_protocol_c.AppMcpCHelper;

import java.io.InputStream;
import java.io.OutputStream;

public class SessionManager
{
    private static SessionManager m_inst = null;
    private final static String m_className = "a";

    public AppMcpCHelper commHelper;

    public SessionManager(final Context context)
    {
        if(context == null)
        {
            LogHelper.logWarning(m_className, "constructor, context is null");
            return;
        }
        initFields();
    }

    public static void release()
    {
        if(m_inst != null)
        {
            m_inst.stop();
            m_inst = null;
        }
    }

    /**
     * The context is used only when the instance is first created.
     */
    public static SessionManager getInstance(Context context)
    {
        if(m_inst == null)
            m_inst = new SessionManager(context);
        return m_inst;
    }

    private void initFields()
    {
        commHelper = null;
    }

    /**
     * Drops the local SSL connection and frees the helper instance; with commHelper null,
     * ChannelManager.start3 refuses requests until start succeeds again.
     */
    public void stop()
    {
        SslServerHelper.getInstance().disconnectLocal();
        AppMcpCHelper.freeInstance();
        commHelper = null;
    }

    /**
     * Every early failure calls cb_fail on the caller's thread, and any exception it throws is
     * logged, not rethrown.
     */
    public void start(final Context context, BluetoothSocketClass chnl, boolean isUseSSL, SslServerData serverData, final Callback2<Object> cb_success, final Callback2<Object> cb_fail){

        if(context == null)
        {
            LogHelper.logWarning(m_className, "start, context is null");
            if(cb_fail != null){
                try{cb_fail.call();}catch (Exception ex){
                    LogHelper.logWarning(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }

        if(chnl == null){
            LogHelper.logVerbose(m_className, "start, btSocketClassInst is null at this moment");
            if(cb_fail != null){
                try{cb_fail.call();}catch (Exception ex){
                    LogHelper.logWarning(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }

        InputStream inputStream = chnl.getInputStream();
        OutputStream outputStream = chnl.getOutputStream();

        if(inputStream == null){
            LogHelper.logWarning(m_className, "start, InputStream is null");
            if(cb_fail != null){
                try{cb_fail.call();}catch (Exception ex){
                    LogHelper.logWarning(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }

        if(outputStream == null){
            LogHelper.logWarning(m_className, "start, OutputStream is null");
            if(cb_fail != null){
                try{cb_fail.call();}catch (Exception ex){
                    LogHelper.logWarning(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }

        // A new helper is taken on each start, but it is published to commHelper only once the
        // success path runs.
        final  AppMcpCHelper helper = AppMcpCHelper.getFreshInstance(true);

        // commHelper is assigned before startApp, so if startApp throws, the field already points
        // at the helper; exceptions from cb_success are caught here, so only startApp failures
        // escape.
        final Callback2<Object> cb_success_local = new Callback2<Object>() {
            @Override
            public Object call() throws Exception {

                commHelper = helper;
                helper.startApp(context, inputStream, outputStream);

                if(cb_success != null){
                    try{cb_success.call();}catch (Exception ex){
                        LogHelper.logWarning(m_className, "cb_success_local, ex: " + ex.toString());
                    }
                }
                return null;
            }
        };//cb_success_local

        // Stops the helper before telling the caller, so a failed start leaves no running helper.
        final Callback2<Object> cb_fail_local = new Callback2<Object>() {
            @Override
            public Object call() throws Exception {

                helper.stopApp();

                if(cb_fail != null){
                    try{cb_fail.call();}catch (Exception ex){
                        LogHelper.logWarning(m_className, "cb_fail_local, ex: " + ex.toString());
                    }
                }
                return null;
            }

        };//cb_fail_local

        if(isUseSSL)
        {

            // Any existing local SSL connection is dropped before the helper sets up a new one;
            // the outcome arrives through the two local callbacks, at a time chosen by the helper.
            SslServerHelper.getInstance().disconnectLocal();
            helper.setLocalChannelSSL(isUseSSL, serverData, cb_success_local, cb_fail_local);

        }else{


            // Without SSL the helper gets no server data or callbacks, and the success path runs
            // synchronously here.
            helper.setLocalChannelSSL(false, null, null, null);
            try{cb_success_local.call();}catch (Exception ex){
                LogHelper.logWarning(m_className, "cb_success_local, ex: " + ex.toString());
                // Undoes the assignment made in the success path before startApp threw, then runs
                // the failure path.
                commHelper = null;
                try{cb_fail_local.call();}catch (Exception ex2){
                    LogHelper.logWarning(m_className, "cb_fail_local, ex: " + ex2.toString());
                }
            }
        }
    }




}
