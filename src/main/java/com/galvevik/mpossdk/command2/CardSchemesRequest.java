/*
 * Fetches card schemes using an echo-command payload with a 5-second, unencrypted setup. It
 * re-frames the base class's reply in its own buffer, wraps it in an archive element, releases the
 * connection and hands the text to the callback. It also holds a fixed scheme list as request XML.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.EchoCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;

public class CardSchemesRequest extends BaseRequest {
	
	/**
	 * Kept apart from responseBuffer. Cleared whenever a header arrives, after failure and after a
	 * finished reply.
	 */
	StringBuilder buffer = new StringBuilder();

	public CardSchemesRequest(ConnectionManager connection) {
		// The timeout status passes to the base class's delayed Runnable. The tag set next names
		// the close element that ends the reply.
		super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new EchoCommand(), connection);
		responseTag = "CardSchemes";
	}

	@Override
	public void onResponseComplete(String receivedString) {
		Log.d("Received data String:", receivedString);
		
		// The last header wins. For "junk<?xml a?>x<?xml b?>y", only "<?xml b?>y" is buffered.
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
	    	// The general failure is reported only when the marker appears and no header is
	    	// buffered. Other headerless text is just discarded.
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
	        // With no close tag, the method returns and keeps the buffer for a later call.
	        int start = buffer.toString().indexOf(endTag);

	        if (start == -1) {
	            return;
	        }

	        // If the wrapper's open tag is already present, only its close tag is added. Otherwise
	        // replaceAll puts the open tag before every "<CardSchemes>", and the close tag goes at
	        // the end.
	        String completeResponse = buffer.toString().substring(0, start + endTag.length());
	        if (completeResponse.indexOf("<madaArchives>") != -1)
	        	completeResponse += "</madaArchives>";
	        else
	        	completeResponse = completeResponse.replaceAll("<" + responseTag + ">", "<madaArchives><" + responseTag + ">") + "</madaArchives>";
	        
	        // Reset before the callback, so an exception there leaves no stale text.
	        buffer = new StringBuilder();
		Log.d("CompleteResponse:", completeResponse);
	        try {
				// Releasing first detaches the listener and clears busy before the caller sees the
				// reply.
				releaseResources();
				callback.onComplete(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), completeResponse);
		    } catch (Exception e) {
		        Log.e("Exception: ", "callback contenxt is null");
		    }
	}

	@Override
	public String getRequestXml() {
		// Six self-closing CardScheme elements inside one root. Prefix values use "|" between
		// entries. The same literal is returned on every call.
		String requestXML = "<?xml version=\"1.0\" standalone=\"no\" ?><CardSchemes>"
				+ "<CardScheme Scheme_ID=\"DM\" SchemeNameEng=\"Maestro\" Term=\"01490001\" Merch=\"123456789018\" MCC=\"5411\" "
				+ "ACCQUIRER=\"RYDB\" MaxCASHBACK=\"200\" MaxAMOUNTTRANS=\"2000\" ENABLEEMV=\"1\" SERVICECODE=\"1\" "
				+ "OfflineRefundFlag=\"1\" FLOORLIMIT=\"400\" FALLBACKLIMIT=\"0\" LUHNCHECK=\"1\" "
				+ "TransAllowed=\"1111111000000000\" CardHolderAuth=\"3333330000000000\" "
				+ "SupervisorAuth=\"0001001000000000\" ManualEntryAllowed=\"1111110000000000\" "
				+ "MaxtransAmountFlag=\"1111110000000000\" "
				+ "Prefix=\"50FFFF|56FFFF|57FFFF|58FFFF|6FFFFF\"/>"
				+ "<CardScheme Scheme_ID=\"MC\" SchemeNameEng=\"MasterCard\" Term=\"01490001\" Merch=\"123456789018\" "
				+ "MCC=\"5411\" ACCQUIRER=\"RYDB\" MaxCASHBACK=\"200\" MaxAMOUNTTRANS=\"2000\" ENABLEEMV=\"1\" "
				+ "SERVICECODE=\"1\" OfflineRefundFlag=\"0\" FLOORLIMIT=\"400\" FALLBACKLIMIT=\"0\" LUHNCHECK=\"1\" "
				+ "TransAllowed=\"1111111000000000\" CardHolderAuth=\"3333330000000000\" "
				+ "SupervisorAuth=\"0001001000000000\" ManualEntryAllowed=\"1111110000000000\" "
				+ "MaxtransAmountFlag=\"1111110000000000\" Prefix=\"51FFFF|52FFFF|53FFFF|54FFFF|55FFFF\"/>"
				+ "<CardScheme Scheme_ID=\"P1\" SchemeNameEng=\"SPAN\" Term=\"01490001\" Merch=\"123456789018\" MCC=\"5411\" "
				+ "ACCQUIRER=\"RYDB\" MaxCASHBACK=\"200\" MaxAMOUNTTRANS=\"10000\" ENABLEEMV=\"1\" SERVICECODE=\"1\" "
				+ "OfflineRefundFlag=\"0\" FLOORLIMIT=\"400\" FALLBACKLIMIT=\"0\" LUHNCHECK=\"1\" "
				+ "TransAllowed=\"1101001000000000\" CardHolderAuth=\"3303003000000000\" "
				+ "SupervisorAuth=\"0001001000000000\" ManualEntryAllowed=\"1101000000000000\" "
				+ "MaxtransAmountFlag=\"1101000000000000\" "
				+ "Prefix=\"588845-588851|585265|589206|588983|588982|417633|493426|455033|440630|490980|"
				+ "504300|605141|440533|440647|440795|636120|493428|455036|410685|400681|588849|605141|428331\"/>"
				+ "<CardScheme Scheme_ID=\"VC\" SchemeNameEng=\"Visa\" Term=\"01490001\" Merch=\"123456789018\" MCC=\"5411\" "
				+ "ACCQUIRER=\"RYDB\" MaxCASHBACK=\"200\" MaxAMOUNTTRANS=\"2000\" ENABLEEMV=\"1\" SERVICECODE=\"1\" "
				+ "OfflineRefundFlag=\"1\" FLOORLIMIT=\"400\" FALLBACKLIMIT=\"0\" LUHNCHECK=\"1\" "
				+ "TransAllowed=\"1111111000000000\" CardHolderAuth=\"3333330000000000\" "
				+ "SupervisorAuth=\"0001001000000000\" ManualEntryAllowed=\"1111110000000000\" "
				+ "MaxtransAmountFlag=\"1111110000000000\" Prefix=\"4FFFFF\"/>"
				+ "<CardScheme Scheme_ID=\"VD\" SchemeNameEng=\"Visa Electron\" Term=\"01490001\" Merch=\"123456789018\" "
				+ "MCC=\"5411\" ACCQUIRER=\"RYDB\" MaxCASHBACK=\"200\" MaxAMOUNTTRANS=\"2000\" ENABLEEMV=\"1\" "
				+ "SERVICECODE=\"1\" OfflineRefundFlag=\"0\" FLOORLIMIT=\"400\" FALLBACKLIMIT=\"0\" LUHNCHECK=\"1\" "
				+ "TransAllowed=\"1111111000000000\" CardHolderAuth=\"3333330000000000\" "
				+ "SupervisorAuth=\"0001001000000000\" ManualEntryAllowed=\"1111110000000000\" "
				+ "MaxtransAmountFlag=\"1111110000000000\" Prefix=\"4FFFFF\"/>"
				+ "<CardScheme Scheme_ID=\"GN\" SchemeNameEng=\"GCCNET\" Term=\"01490001\" Merch=\"123456789018\" MCC=\"5411\" "
				+ "ACCQUIRER=\"RYDB\" MaxCASHBACK=\"200\" MaxAMOUNTTRANS=\"2000\" ENABLEEMV=\"1\" SERVICECODE=\"1\" "
				+ "OfflineRefundFlag=\"1\" FLOORLIMIT=\"400\" FALLBACKLIMIT=\"0\" LUHNCHECK=\"1\" "
				+ "TransAllowed=\"1111111000000000\" CardHolderAuth=\"3333330000000000\" "
				+ "SupervisorAuth=\"0001001000000000\" ManualEntryAllowed=\"1111110000000000\" "
				+ "MaxtransAmountFlag=\"1111110000000000\" Prefix=\"4FFFFF\"/>"
				+ "</CardSchemes>";
		return requestXML;
	}

}
