/*
 * Keeps a process-wide registry of UdpConnectClient instances under string keys, reached through a
 * lazily created singleton. connect registers a client and reports the registered one through a
 * callback. write looks a client up and sends through it, and the disconnect methods close clients
 * and can drop their keys. Values in connections are cast to UdpConnectClient, so any other object
 * stored there makes these methods throw ClassCastException.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.Callback2;
import com.ralrero.lib.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class UdpHelper {
    //**********************************************************************************************
    //members
    //**********************************************************************************************
    public HashMap<String, Object> connections;

    //**********************************************************************************************
    //private constants
    private static final String m_className = "UDPHelper";//for logging

    private static UdpHelper m_inst = null;

    //**********************************************************************************************
    //constructor and initialization
    //**********************************************************************************************
    private UdpHelper() {
        connections = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static UdpHelper getInstance() {
        if (m_inst == null) {
            m_inst = new UdpHelper();
        }
        return m_inst;
    }

    //**********************************************************************************************
    //public methods
    //**********************************************************************************************
    public void connect(String udpServerName, UdpConnectClient udpConnectClient, Callback2<Object> onFinish) {
        //initiate and keep the instance
        if (udpConnectClient == null) {//client null
            // A null client is only logged, and onFinish is not called.
            LogHelper.logWarning(m_className, "key: " + udpServerName + ", udpConnectClientObj is null");
        } else {//store connection instance
            // An existing key is never replaced: after connect("srv", c1), a later connect("srv",
            // c2) keeps c1 and hands c1, not c2, to onFinish.
            if (connections.get(udpServerName) == null) {
                connections.put(udpServerName, udpConnectClient);
                LogHelper.logInfo(m_className, "udp_connect, connect info stored, key: " + udpServerName);
            }
            if (onFinish != null) {
                // Exceptions thrown by the callback are logged, so they do not escape connect.
                try {
                    onFinish.setResult((UdpConnectClient) connections.get(udpServerName));
                    onFinish.call();
                } catch (Exception ex) {
                    LogHelper.logError(m_className, "udp_connect, cb_finish, exception ex: " + ex.toString());
                }
            }
        }
    }

    public void disconnectAsync(String key, Callback2<Object> onFinish) {
        closeConnection(key, true, onFinish);
    }

    public void disconnect(String key, boolean removeKey) {
        closeConnection(key, removeKey, null);
    }

    public void closeConnection(String key, boolean removeKey, Callback2<Object> onFinish) {
        Object obj = connections.get(key);
        if (obj == null) {
            // An unknown key still completes the callback with a null result, so a caller waiting
            // on onFinish is notified even when nothing was closed.
            if (onFinish != null) {
                try {
                    onFinish.setResult(null);
                    onFinish.call();
                } catch (Exception ex) {
                    LogHelper.logError(m_className, "udp_disconnect, cb_finish 1, exception ex: " + ex.toString());
                }
            }
            return;
        }
        UdpConnectClient udpConnectClient = (UdpConnectClient) obj;
        udpConnectClient.close();

        // With removeKey false the closed client stays registered under its key, and connect with
        // that key will not replace it.
        if (removeKey) {
            connections.remove(key);
        }

        if (onFinish != null) {
            try {
                onFinish.setResult(null);
                onFinish.call();
            } catch (Exception ex) {
                LogHelper.logError(m_className, "udp_disconnect, cb_finish 2, exception ex: " + ex.toString());
            }
        }

        LogHelper.logInfo(m_className, "udp_disconnect, key: " + key + ", disconnect");
    }

    public void disconnectAll() {
        // Keys are copied first so that disconnect can run for each one without iterating the live
        // key set; the map is then cleared in one step.
        final ArrayList<String> keys=new ArrayList<>(connections.keySet());
        for(int i=0;i<keys.size();i++){
            disconnect(keys.get(i),false);
        }
        synchronized (connections) {
            connections.clear();
        }
    }

    /**
     * Synchronized on the helper, so writes made through it run one at a time; an unknown key logs
     * a warning and returns false.
     */
    public synchronized boolean write(String key, byte[] buf) {
        boolean result=false;
        Object obj = connections.get(key);
        if (obj == null) {
            LogHelper.logWarning(m_className,"udp_write, key: " + key + ", UDPConnectClientClass obj is NULL, m_udpConnectHash.size(): " + connections.size());
        }
        if (obj != null) {
            UdpConnectClient udpConnectClient =  (UdpConnectClient) obj;
            result=udpConnectClient.write(buf);
        }
        return result;
    }

}
