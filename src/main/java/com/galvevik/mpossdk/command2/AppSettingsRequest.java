/*
 * Requests app settings with a status-command payload. The base class frames the reply up to its
 * first AppSettings close tag and hands it to onResponseComplete. That method frames it again in
 * its own buffer, wraps it in an archive element and reports it through notifySuccess.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.command.StatusCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;

public class AppSettingsRequest extends BaseRequest {

	/**
	 * Holds the text from the newest XML header onward until the close tag turns up. It is
	 * replaced with a new builder on every header, on the failure path and after each complete
	 * reply.
	 */
	StringBuilder buffer = new StringBuilder();
	
	public AppSettingsRequest(ConnectionManager connection) {
		// The base class gets a 5-second timeout and no decryption, so the reply arrives here as
		// plain text. The tag set next is the close element searched for by both the base class
		// and this method.
		super(5, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new StatusCommand(), connection);
		responseTag = "AppSettings";
	}

	@Override
	public void onResponseComplete(String receivedString) {
		Log.d("Received data String:", receivedString);
		
		// lastIndexOf keeps only the text from the final header when one string carries several.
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
	    	// The marker is checked only when neither this chunk nor the buffer holds a header.
	    	// The buffer is cleared either way.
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
	        int start = buffer.toString().indexOf(endTag);

	        if (start == -1) {
	            return;
	        }

	        // Text after the first close tag is dropped. For "<?xml
	        // ...?><AppSettings>x</AppSettings>" there is no wrapper yet, so every "<AppSettings>"
	        // gets the wrapper's open tag in front of it and the wrapper's close tag is appended
	        // at the end.
	        String completeResponse = buffer.toString().substring(0, start + endTag.length());
	        if (completeResponse.indexOf("<madaArchives>") != -1)
	        	completeResponse += "</madaArchives>";
	        else
	        	completeResponse = completeResponse.replaceAll("<" + responseTag + ">", "<madaArchives><" + responseTag + ">") + "</madaArchives>";
	        
	        buffer = new StringBuilder();
		Log.d("CompleteResponse", completeResponse);
	        // notifySuccess calls onComplete before releaseResources.
	        notifySuccess(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), completeResponse);
	}

	
	@Override
	public String getRequestXml() {
		String requestXML = "<?xml version=\"1.0\" standalone=\"no\" ?><AppSettings>"
				+ "<Version>BUILD#3.007 Sxxx POS</Version><TerminalID>1234567812121250</TerminalID>"
				+ "<SerialNumber>54001604</SerialNumber>"
				+ "<KeysVersion Host=\"ASCERT\" SSL=\"DISABLED\"/>"
				+ "<Integration Type=\"mada COMBINED ECR\" />"
				+ "<LOCAL IP=\"192.168.1.177\" SubnetMask=\"255.255.255.0\" GetWay=\"192.168.1.1\" DNS=\"192.168.1.1\" />"
				+ "<Destination IP=\"203.0.113.171\" Port=\"1000\" NII=\"0000\" TerminalType=\"09\"/>"
				+ "<Configuration AutoRecon=\"0\" InstantRecon=\"0\" InstantAdvice=\"0\" GUI=\"0\"/>"
				+ "<GpsLocation>N123456E1234568</GpsLocation>"
				+ "</AppSettings>";
		return requestXML;
	}

}
