/*
 * Sends a command to the device and reports the reply through the inherited callback, judging the
 * reply by its first byte alone. The constructor picks the command from the initial-config flag.
 * onDataReceived then calls onComplete with the success status or onFailed with the menu-status
 * failure, and releases resources after either.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.ExitCommand;
import com.galvevik.mpossdk.command.FinishCommand;
import com.galvevik.mpossdk.command.Message2;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.util.HexUtil;

public class BluetoothResponseHandler extends BaseRequest {
    /**
     * Gives an ExitCommand when isInitialConfig is true and a FinishCommand when it is false. It
     * is static because it runs inside the super(...) argument list, before the object exists.
     */
    private static Message2 createProtocol(boolean isInitialConfig) {
        return isInitialConfig ? new ExitCommand() : new FinishCommand();
    }

    public BluetoothResponseHandler(boolean isInitialConfig, ConnectionManager manager) {
        super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, createProtocol(isInitialConfig), manager);
    }

    @Override
    public void onDataReceived(byte[] response) {
        Log.d("BT Data Received: ", HexUtil.toHexString(response));
        // 6 is the ACK byte
        if (response[0] == 6) {
            MPOSServiceCallback mPOSServiceCallback = this.callback;
            Status status = this.successStatus;
            mPOSServiceCallback.onComplete(status.getCode(), status.getDescription(), null);
        } else {
            MPOSServiceCallback mPOSServiceCallback2 = this.callback;
            Status status2 = Status.STATUS_MENU_STATUS_FAILED;
            mPOSServiceCallback2.onFailed(status2.getCode(), status2.getDescription());
        }
        releaseResources();
    }
}
