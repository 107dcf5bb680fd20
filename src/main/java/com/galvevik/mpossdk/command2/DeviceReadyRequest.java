/*
 * Checks device readiness by looking only at the first byte of the incoming data, bypassing the
 * base class's XML framing.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.ResponseCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.util.HexUtil;

public class DeviceReadyRequest extends BaseRequest {

    public DeviceReadyRequest(ConnectionManager connection) {
        super(5, false, Status.STATUS_DEVICE_READY, Status.STATUS_DEVICE_TIMEOUT, new ResponseCommand(), connection);
    }

    @Override
    public void onDataReceived(byte[] data) {
    	Log.d("BT Data Received:", HexUtil.toHexString(data));
    	// A first byte of 0x06 or 0x02 reports successStatus, which is set to STATUS_DEVICE_READY.
    	// Any other value reports device busy. Both paths then release.
    	if (data[0] == 0x06 || data[0] == 0x02)
    		callback.onComplete(successStatus.getCode(), successStatus.getDescription(), null);
    	else
    		callback.onFailed(Status.STATUS_DEVICE_BUSY.getCode(), Status.STATUS_DEVICE_BUSY.getDescription());
		releaseResources();
    }


}
