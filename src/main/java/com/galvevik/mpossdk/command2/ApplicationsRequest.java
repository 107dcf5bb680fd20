/*
 * Handles the applications exchange, sent in an online-command format with a 5-second timeout. The
 * framed reply comes back from the base class as plain text. onResponseComplete then finds its
 * header and the first Applications close tag, wraps the result in an archive element, releases
 * the connection and passes the text to the callback. getRequestXml returns a fixed application
 * list.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.OnlineCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;

public class ApplicationsRequest extends BaseRequest {

	/**
	 * Separate from the base class's responseBuffer. It lives as long as this request object does,
	 * so a later call can add to it.
	 */
	StringBuilder buffer = new StringBuilder();
	
	public ApplicationsRequest(ConnectionManager connection) {
		// The timeout status is what the base class reports if no full reply arrives within the 5
		// seconds. Setting responseTag after super is safe because execute reads it only when
		// encryption is on, and it is off here.
		super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new OnlineCommand(), connection);
		responseTag = "Applications";
	}

	@Override
	public void onResponseComplete(String receivedString) {
		Log.d("Received data String:", receivedString);
		
		// The base class's reply starts at a header, so in the plain-text case this branch is the
		// one taken. The other branches matter only if the method is called with some other text.
		int xmlHeaderIndex = receivedString.lastIndexOf("<?xml version=\"1.0\"");
	    
	    if (xmlHeaderIndex >= 0) {
	        // "<?xml version" تم العثور عليها، نبدأ بتجميع الاستجابة
	        buffer = new StringBuilder();
	        buffer.append(receivedString.substring(xmlHeaderIndex));
	    } else if (buffer.indexOf("<?xml version=\"1.0\"") >= 0) {
	        // "<?xml version" ليست موجودة، نضيف الرد الجديدة إلى الموجودة
	    	buffer.append(receivedString);
	    }
	    else {
	    	// Failure is reported only when the marker shows up with no header anywhere.
	    	// releaseResources runs before onFailed, and a missing callback is caught and logged.
	    	if (receivedString.indexOf("AAAAAA") != -1) {
				try {
					releaseResources();
					callback.onFailed(Status.STATUS_GENERAL_FAILURE.getCode(), Status.STATUS_GENERAL_FAILURE.getDescription());
				} catch (Exception e) {
					Log.e("Exception: ", "callback contenxt is null");
				}
			}
			buffer = new StringBuilder();
			return;
	    }

		String endTag = "</" + responseTag + ">";
	        // indexOf finds the first close tag. If it is absent, the buffered text waits for the
	        // next call.
	        int start = buffer.toString().indexOf(endTag);

	        if (start == -1) {
	            return;
	        }

	        // The substring runs to the close tag's last character. Given
	        // "<?xml?><Applications>a</Applications>tail", it yields
	        // "<?xml?><Applications>a</Applications>" and the tail is discarded.
	        String completeResponse = buffer.toString().substring(0, start + endTag.length());
	        if (completeResponse.indexOf("<madaArchives>") != -1)
	        	completeResponse += "</madaArchives>";
	        else
	        	completeResponse = completeResponse.replaceAll("<" + responseTag + ">", "<madaArchives><" + responseTag + ">") + "</madaArchives>";
	        
	        // Clearing here means the next header starts a fresh buffer even if the callback
	        // throws.
	        buffer = new StringBuilder();
		Log.d("CompleteResponse", completeResponse);

	        try {
				// The release comes before onComplete, the reverse of notifySuccess. By the time
				// the callback runs, the listener is already detached and busy is false.
				releaseResources();
				callback.onComplete(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), completeResponse);
		    } catch (Exception e) {
		        Log.e("Exception: ", "callback contenxt is null");
		    }

	}

	@Override
	public String getRequestXml() {
		// Six self-closing Application elements inside one root. The string is the same on every
		// call.
		String requestXML = "<?xml version=\"1.0\" standalone=\"no\" ?><Applications>"
				+ "<Application AID=\"A0000000031010\" AIDVersion=\"0084008C\" AIDFullMatch=\"0\" "
				+ "DenialActionCode=\"0010000000\" OnlineActionCode=\"D84004F800\" DefaultActionCode=\"D84000A800\" "
				+ "TargetPercent=\"25\" MaxPercent=\"40\" ThresholdAmount=\"00000290\" TDOL=\"9700\" "
				+ "DDOL=\"9F3704\" EMVAdditionalTags=\"9F530152\" AIDLabel=\"Visa Credit\"/>"
				+ "<Application AID=\"A0000000032010\" AIDVersion=\"0084008C\" AIDFullMatch=\"0\" "
				+ "DenialActionCode=\"0010000000\" OnlineActionCode=\"D84004F800\" DefaultActionCode=\"D84000A800\" "
				+ "TargetPercent=\"25\" MaxPercent=\"40\" ThresholdAmount=\"00000290\" TDOL=\"9700\" "
				+ "DDOL=\"9F3704\" EMVAdditionalTags=\"9F530152\" AIDLabel=\"Visa Electron\"/>"
				+ "<Application AID=\"A0000000041010\" AIDVersion=\"0002\" AIDFullMatch=\"0\" "
				+ "DenialActionCode=\"0400000000\" OnlineActionCode=\"F850ACF800\" DefaultActionCode=\"FC50ACA000\" "
				+ "TargetPercent=\"25\" MaxPercent=\"40\" ThresholdAmount=\"00000290\" TDOL=\"970F9F02065F2A029A039C0195059F3704\" "
				+ "DDOL=\"9F3704\" EMVAdditionalTags=\"9F530152\" AIDLabel=\"MasterCard\"/>"
				+ "<Application AID=\"A0000000043060\" AIDVersion=\"0002\" AIDFullMatch=\"0\" "
				+ "DenialActionCode=\"0400000000\" OnlineActionCode=\"F850ACF800\" DefaultActionCode=\"FC50ACA000\" "
				+ "TargetPercent=\"25\" MaxPercent=\"40\" ThresholdAmount=\"00000290\" TDOL=\"970F9F02065F2A029A039C0195059F3704\" "
				+ "DDOL=\"9F3704\" EMVAdditionalTags=\"9F530152\" AIDLabel=\"Maestro\"/>"
				+ "<Application AID=\"A0000002281010\" AIDVersion=\"0002\" AIDFullMatch=\"0\" "
				+ "DenialActionCode=\"0010000000\" OnlineActionCode=\"FC408CF800\" DefaultActionCode=\"FC408CA800\" "
				+ "TargetPercent=\"25\" MaxPercent=\"40\" ThresholdAmount=\"00000390\" TDOL=\"00\" "
				+ "DDOL=\"9F3704\" EMVAdditionalTags=\"9F530152\" AIDLabel=\"SPAN MCHIP\"/>"
				+ "<Application AID=\"A0000002282010\" AIDVersion=\"008C\" AIDFullMatch=\"0\" "
				+ "DenialActionCode=\"0010000000\" OnlineActionCode=\"FC408CF800\" DefaultActionCode=\"FC408CA800\" "
				+ "TargetPercent=\"25\" MaxPercent=\"40\" ThresholdAmount=\"00000390\" TDOL=\"00\" "
				+ "DDOL=\"9F3704\" EMVAdditionalTags=\"9F530152\" AIDLabel=\"SPAN VSDC\"/>"
				+ "</Applications>";
		return requestXML;
	}

}
