/*
 * Collects the device's reply to a ResetCommand and delivers it as one XML string, since the reply
 * may arrive split over several onResponseComplete calls. The buffer field links the calls: a
 * chunk with an XML prolog restarts it, and later chunks are appended. Data that arrives with no
 * document in progress is dropped, after a failure report if it contains AAAAAA. Once the closing
 * DeviceSpecificFlages tag appears, the document is trimmed, wrapped in madaArchives and passed to
 * onComplete.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.ResetCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;

public class DeviceFlagsHandler extends BaseRequest {
    /**
     * Partial document shared across calls; it is cleared after every delivered document so the
     * next reply starts empty.
     */
    StringBuilder buffer = new StringBuilder();

    public DeviceFlagsHandler(ConnectionManager manager) {
        super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new ResetCommand(), manager);
        // The tag name is kept exactly as spelled here. Both the closing-tag search and the
        // madaArchives wrapping are built from it, so it must match the root element the device
        // sends.
        this.responseTag = "DeviceSpecificFlages";
    }

    @Override
    public void onResponseComplete(String res) {
        Log.d("Received data String:", res);
        int start = res.lastIndexOf("<?xml version=\"1.0\"");
        String endTag = this.responseTag;
        String endTag2 = "</" + endTag + ">";
        if (start >= 0) {
            this.buffer = new StringBuilder();
            // Any text before the prolog in this chunk, and anything buffered earlier, is
            // discarded.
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
        if (end == -1) {
            return;
        }
        // The closing tag is 23 characters long, so if it is found at index 300, the first 323
        // characters are kept.
        String strXMLResponse = this.buffer.toString().substring(0, end + endTag2.length());
        if (strXMLResponse.indexOf("<madaArchives>") != -1) {
            strXMLResponse = strXMLResponse + "</madaArchives>";
        } else {
            strXMLResponse = strXMLResponse.replaceAll("<" + endTag + ">", "<madaArchives><" + endTag + ">") + "</madaArchives>";
        }
        this.buffer = new StringBuilder();
        Log.d("CompleteResponse", strXMLResponse);
        try {
            // Resources are released before the callback runs; an exception thrown by either is
            // only logged.
            releaseResources();
            MPOSServiceCallback mPOSServiceCallback2 = this.callback;
            Status status2 = Status.STATUS_SUCCESS;
            mPOSServiceCallback2.onComplete(status2.getCode(), status2.getDescription(), strXMLResponse);
        } catch (Exception e2) {
            Log.e("Exception:", "callback contenxt is null");
        }
    }

    @Override
    public String getRequestXml() {
        // Fixed request holding contactless limits for three CARDSCHEME IDs, followed by
        // single-value device limits, each value padded with spaces inside its element.
        return "<?xml version=\"1.0\" standalone=\"no\" ?><DeviceSpecificFlages><ContactlessParam><CARDSCHEME ID=\"P1\" TranCtlsLimit=\"50.00\" CVMCtlsReqLimit=\"50.00\" CtlsFloorLimit=\"0.00\" /><CARDSCHEME ID=\"VC\" TranCtlsLimit=\"999.99\" CVMCtlsReqLimit=\"999.99\" CtlsFloorLimit=\"0.00\" /><CARDSCHEME ID=\"MC\" TranCtlsLimit=\"999.99\" CVMCtlsReqLimit=\"999.99\" CtlsFloorLimit=\"0.00\" /></ContactlessParam><MAXSAFDepth> 999 </MAXSAFDepth><MAXSAFAmount> 9900.00 </MAXSAFAmount><IdleTime> 240 </IdleTime><MAXReconAmount> 99000.00 </MAXReconAmount><MAXReconCount> 999 </MAXReconCount><QRPrintIndicator> 0 </QRPrintIndicator><GPSLocation> N123456E1234568 </GPSLocation></DeviceSpecificFlages>";
    }
}
