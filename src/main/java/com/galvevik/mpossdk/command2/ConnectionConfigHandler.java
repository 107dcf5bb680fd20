/*
 * Rebuilds the device's XML reply to a MenuCommand from text chunks and passes it to the inherited
 * callback. onResponseComplete runs once per chunk, and the buffer field carries a partial
 * document between calls. It is reset when a new prolog arrives, when a document completes, or
 * when unrelated data shows up. A finished document is cut at its closing Connection tag, wrapped
 * in a madaArchives root, and sent to onComplete after releaseResources.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.MenuCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;

public class ConnectionConfigHandler extends BaseRequest {
    /**
     * Holds text from the latest XML prolog onward; an empty buffer means no response is in
     * progress.
     */
    StringBuilder buffer = new StringBuilder();

    public ConnectionConfigHandler(ConnectionManager manager) {
        super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new MenuCommand(), manager);
        this.responseTag = "Connection";
    }

    @Override
    public void onResponseComplete(String res) {
        Log.d("Received data:", res);
        // lastIndexOf keeps only the newest prolog when a chunk holds several, so earlier text in
        // the chunk is dropped.
        int start = res.lastIndexOf("<?xml version=\"1.0\"");
        String endTag = this.responseTag;
        String endTag2 = "</" + endTag + ">";
        if (start >= 0) {
            this.buffer = new StringBuilder();
            this.buffer.append(res.substring(start));
        } else if (this.buffer.indexOf("<?xml version=\"1.0\"") >= 0) {
            this.buffer.append(res);
        } else {
            // No XML response in progress: report the failure marker, then discard the data
            if (res.indexOf("AAAAAA") != -1) {
                try {
                    releaseResources();
                    MPOSServiceCallback mPOSServiceCallback = this.callback;
                    Status status = Status.STATUS_GENERAL_FAILURE;
                    mPOSServiceCallback.onFailed(status.getCode(), status.getDescription());
                } catch (Exception e) {
                    Log.e("Exception: ", "callback contenxt is null");
                }
            }
            this.buffer = new StringBuilder();
            return;
        }
        int end = this.buffer.toString().indexOf(endTag2);
        // The closing tag has not arrived yet, so the buffer is kept and the next chunk is
        // awaited.
        if (end == -1) {
            return;
        }
        // The cut falls right after the closing tag, so trailing text is discarded; with the
        // 13-character "</Connection>" at index 200, the first 213 characters are kept.
        String strXMLResponse = this.buffer.toString().substring(0, end + endTag2.length());
        if (strXMLResponse.indexOf("<madaArchives>") != -1) {
            strXMLResponse = strXMLResponse + "</madaArchives>";
        } else {
            // Example: "<?xml ...?><Connection>…</Connection>" becomes "<?xml
            // ...?><madaArchives><Connection>…</Connection></madaArchives>".
            strXMLResponse = strXMLResponse.replaceAll("<" + endTag + ">", "<madaArchives><" + endTag + ">") + "</madaArchives>";
        }
        this.buffer = new StringBuilder();
        Log.d("CompleteResponse", strXMLResponse);
        try {
            releaseResources();
            MPOSServiceCallback mPOSServiceCallback2 = this.callback;
            Status status2 = Status.STATUS_SUCCESS;
            mPOSServiceCallback2.onComplete(status2.getCode(), status2.getDescription(), strXMLResponse);
        } catch (Exception e2) {
            Log.e("Exception: ", "callback contenxt is null");
        }
    }

    @Override
    public String getRequestXml() {
        return "<?xml version=\"1.0\" standalone=\"no\" ?><Connection><ConnectionData PRIORITY=\"PRIMARY\"  ConnectionType=\"TCP/IP\" IPAddress=\"203.0.113.10\" TCPPort=\"1000\" RETRIES=\"3\" TIMEOUT=\"30\" IPAddress2=\"\" TCPPort2=\"\" RETRIES2=\"0\" TIMEOUT2=\"30\" /></Connection>";
    }
}
