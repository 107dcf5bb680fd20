/*
 * Sends a language command to the terminal and judges the reply by its first byte only: an ACK
 * completes with the success status and anything else fails with the set-language failure status.
 * Resources are released after either outcome, so each reply ends the request.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.command.LanguageCommand;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.util.HexUtil;

public class SetLanguageCommand extends BaseRequest {

    public SetLanguageCommand(String lang, ConnectionManager connectionManager) {
        super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new LanguageCommand(lang), connectionManager);
    }

    @Override
    public void onDataReceived(byte[] data) {
        Log.d("BT Data Received:", HexUtil.bytesToHex(data));
        // 0x06 (ACK) from the terminal means the language was accepted
        if (data[0] == 6) {
            callback.onComplete(successStatus.getCode(), successStatus.getDescription(), null);
        } else {
            callback.onFailed(Status.STATUS_SET_LANGUAGE_FAILED.getCode(),
                    Status.STATUS_SET_LANGUAGE_FAILED.getDescription());
        }
        releaseResources();

    }
}
