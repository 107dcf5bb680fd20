/*
 * Asks the terminal for its mode data and extracts a terminal ID and merchant ID from the text
 * reply. Each received chunk is searched on its own for a fixed marker. Only a chunk holding the
 * marker plus the 23 characters after it completes the request and releases resources. Any other
 * chunk is ignored and the request stays open.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.command.ModeCommand;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.api.TerminalData;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.util.HexUtil;

public class TerminalDataCommand extends BaseRequest {

    public TerminalDataCommand(ConnectionManager connectionManager) {
        super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new ModeCommand(), connectionManager);
    }

    @Override
    public void onDataReceived(byte[] data) {
        String response = new String(data);
        Log.d("BT Data Received HEX: ", HexUtil.bytesToHex(data));
        Log.d("Received data String:", response);


        String ROK = "12024";
        int startIndex = response.indexOf(ROK);
        String TID;
        String MID;
        TerminalData terminalData = new TerminalData();
        // The length check keeps both substrings in range: a marker found at index 10 needs a
        // response of at least 10 + 5 + 23 = 38 characters.
        if (startIndex != -1 && response.length() >= startIndex + 5 + 23) {
            // TID (8 chars) and MID (15 chars) follow the marker
            startIndex = startIndex + 5;
            TID = response.substring(startIndex, startIndex + 8);
            MID = response.substring(startIndex + 8, startIndex + 23);
            terminalData.setTID(TID);
            terminalData.setMID(MID);

            // A callback exception is logged and swallowed so that releaseResources below still
            // runs.
            try {
                callback.onComplete(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), terminalData);
            } catch (Exception e) {
                Log.e("Exception: ", "callback context may be null");
            }
            releaseResources();
        }
    }
}
