/*
 * Mutable carrier for one command: the SSL flag, context, session manager, command type, payload,
 * caller callback, config, keys, response handler and wait time. ChannelManager.buildRequest fills
 * it, and the response handler it installs expects a SessionRequest back carrying the new keys.
 */
package com.ralrero.lib.session.message;

import android.content.Context;

import com.ralrero.lib.Callback2;

public class SessionRequest
{
    public boolean              useSsl = false;
    public Context              context = null;
    public com.ralrero.lib.bluetooth2.SessionManager     manager = null;
    public byte                 type = 0;
    public byte                 payload[] = null;
    public Callback2<Object> callback = null;
    public SessionConfig        config = null;
    public byte[]               hostKey;
    public byte[]               mutualAuthKey;
    public Callback2<Object> responseHandler;
    public long         waitTimeMs;

    public SessionRequest(){
        resetFields();
    }

    /**
     * Repeats the field initializers and also covers hostKey, mutualAuthKey and responseHandler,
     * which have none.
     */
    private void resetFields(){
        this.context = null;
        this.manager = null;
        this.useSsl = false;
        this.type = 0;
        this.payload = null;
        this.callback = null;
        this.config = null;
        this.hostKey = null;
        this.mutualAuthKey = null;
        this.responseHandler = null;
        // -1 marks a wait time that was not set, matching ChannelManager's default.
        this.waitTimeMs = -1;
    }
}
