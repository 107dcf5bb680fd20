/*
 * Callbacks SocketClient invokes from a background thread after a socket connect attempt.
 */
package com.galvevik.mpossdk.connection.socket;

/**
 * Socket Listener
 */
public interface ConnectionListener {


    public void onConnectionSuccess();

    public void onConnectionError();


}
