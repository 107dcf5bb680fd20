/*
 * Ties one request to a connection. It listens for incoming bytes, frames them into one XML reply,
 * enforces a timeout and hands the result to subclasses through onResponseComplete. execute must
 * run first: it sets busy, registers the listener, arms the timeout and sends the encoded command.
 * onDataReceived gathers chunks into responseBuffer until the close tag for responseTag appears,
 * then releases resources. It then either forwards the text or, when encrypted, pulls the tag's
 * value, Base64-decodes it and AES-decrypts it first. releaseResources is shared by the success,
 * failure and timeout paths.
 */
package com.galvevik.mpossdk.command2;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.galvevik.mpossdk.api.ConnectionType;
import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.galvevik.mpossdk.api.Status;
import com.galvevik.mpossdk.bluetooth.BluetoothDataListener;
import com.galvevik.mpossdk.command.Message2;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.connection.ConnectionSettings;
import com.galvevik.mpossdk.parser.ConfigParser;
import com.galvevik.mpossdk.connection.socket.SocketClient;
import com.galvevik.mpossdk.util.AesDecryptor;
import com.galvevik.mpossdk.util.HexUtil;

public class BaseRequest implements BluetoothDataListener {

	ConnectionManager connection;
	MPOSServiceCallback callback;
	/**
	 * Holds text from the latest XML header onward. Chunks with no header are appended only while
	 * this already holds one.
	 */
	StringBuilder responseBuffer = new StringBuilder();
	/**
	 * Close-tag name used to detect a complete reply. Subclasses overwrite it in their
	 * constructors, and execute forces the default back when encrypted.
	 */
	String responseTag = "POS_Response";
	boolean encrypted = false;
	/**
	 * Converted to milliseconds by multiplying by 1000 when the timeout is posted.
	 */
	int timeoutSeconds;
	Status successStatus;
	Status timeoutStatus;

	Message2 format;
	/**
	 * Set true by execute and false by releaseResources. isBusy just reports it.
	 */
	boolean busy = false;

	/**
	 * Non-null only between execute and releaseResources, so a second release skips the removal
	 * block.
	 */
	private Handler timeoutHandler = null;

	public BaseRequest(int timeoutSeconds, boolean encrypted, Status successStatus, Status timeoutStatus, Message2 format, ConnectionManager connection) {
		this.timeoutSeconds = timeoutSeconds;
		this.encrypted = encrypted;
		this.successStatus = successStatus;
		this.timeoutStatus = timeoutStatus;
		this.connection = connection;
		this.format = format;
	}

	@Override
	public String getRequestXml() {
		String requestXML = "<?xml version=\"1.0\" standalone=\"no\" ?><AppSettings><Version>BUILD#3.007 Sxxx POS</Version><TerminalID>1234567812121250</TerminalID><SerialNumber>54001604</SerialNumber><KeysVersion Host=\"ASCERT\" SSL=\"DISABLED\"/><Integration Type=\"mada COMBINED ECR\" /><LOCAL IP=\"192.168.1.177\" SubnetMask=\"255.255.255.0\" GetWay=\"192.168.1.1\" DNS=\"192.168.1.1\" /><Destination IP=\"203.0.113.171\" Port=\"1000\" NII=\"0000\" TerminalType=\"09\"/><Configuration AutoRecon=\"0\" InstantRecon=\"0\" InstantAdvice=\"0\" GUI=\"0\"/><GpsLocation>N123456E1234568</GpsLocation></AppSettings>";
		return requestXML;
	}

	@Override
	public void onDataReceived(byte[] data) {
		// Decodes with the platform default charset.
		String receivedString = new String(data);
		Log.d("BT Data Received HEX: ", HexUtil.toHexString(data));
		Log.d("Received data String:", receivedString);

        int xmlHeaderIndex = receivedString.lastIndexOf("<?xml version=\"1.0\"");

        if (xmlHeaderIndex >= 0) {
            // "<?xml version" تم العثور عليها، نبدأ بتجميع الاستجابة
            responseBuffer = new StringBuilder();
            // Any bytes before the final header in this chunk are dropped.
            responseBuffer.append(receivedString.substring(xmlHeaderIndex));
        } else if (responseBuffer.indexOf("<?xml version=\"1.0\"") >= 0) {
            // "<?xml version" ليست موجودة، نضيف الرد الجديدة إلى الموجودة
            responseBuffer.append(receivedString);
        }
        else {
				// The marker is looked for only when no header has been seen. The buffer is
				// cleared either way.
				if (receivedString.indexOf("AAAAAA") != -1) {
					try {
						releaseResources();
						callback.onFailed(Status.STATUS_GENERAL_FAILURE.getCode(), Status.STATUS_GENERAL_FAILURE.getDescription());
					} catch (Exception e) {
						Log.e("Exception: ", "callback contenxt is null");
					}
				}
			responseBuffer = new StringBuilder();
			return;
		}

		Log.d("Concatenated String:", responseBuffer.toString());
		String endTag = "</" + responseTag + ">";
	        // The first close tag marks the end. With no match, the method returns and waits for
	        // more chunks.
	        int start = responseBuffer.toString().indexOf(endTag);

	        if (start == -1) {
	            return;
	        }

	        String completeResponse = responseBuffer.toString().substring(0, start + endTag.length());
	        responseBuffer = new StringBuilder();
		Log.d("CompleteResponse", completeResponse);
		try {
			// The release happens before onResponseComplete. Subclasses that release again find
			// the timeout already cleared.
			releaseResources();
		} catch (Exception e) {
			Log.e("Exception: ", "callback contenxt is null");
		}

		if (!encrypted) {
			onResponseComplete(completeResponse);
		} else {
			// In the encrypted path, the map value under responseTag is taken to be Base64
			// ciphertext. Any failure to decode or decrypt goes to onFailed with the
			// general-failure status.
			String encPosResponse = (String) new ConfigParser().parseXmlToMap(completeResponse).get(responseTag);
			Log.i("encPosResponse:", encPosResponse);
			byte[] keyBytes = "1234567890123456".getBytes();
			try {
				String decryptedPosResponse = AesDecryptor.decrypt(keyBytes, Base64.decode(encPosResponse.getBytes(), Base64.NO_WRAP));
				onResponseComplete(decryptedPosResponse);
			} catch (Exception e) {
				Log.e("Exception:", "Decrypting the data");
				try {
					callback.onFailed(Status.STATUS_GENERAL_FAILURE.getCode(), Status.STATUS_GENERAL_FAILURE.getDescription());
				} catch (Exception ex) {
					Log.e("Exception: ", "callback contenxt is null");
				}
			}
		}

	}

	/**
	 * Empty by default. Subclasses override it to use the framed or decrypted reply.
	 */
	protected void onResponseComplete(String response) {

	}

	public void releaseResources() {
		if (timeoutHandler != null) {
			// Removes the pending timeout Runnable, so a reply that arrives in time stops the
			// failure from firing later.
			timeoutHandler.removeCallbacksAndMessages(null);
			timeoutHandler = null;
		}

		connection.setDataListener(null);

		busy = false;
		// Only a WiFi connection closes the shared socket client, looked up by the saved address
		// and port.
		if (ConnectionSettings.getConnectionType() == ConnectionType.CONNECTION_TYPE_WIFI) {
			SocketClient sc = SocketClient.getInstance(ConnectionSettings.getIpAddress(), ConnectionSettings.getPortNumber(), null);
			sc.cancelConnection();
		}
	}

	@Override
	public void onConnectionLost(byte[] data) {
	}

	protected void notifySuccess(int errorCode, String errorMessage, Object params) {
	    try {
	        // The status passed to onComplete is always STATUS_SUCCESS's own code and description.
	        // The callback runs before the release.
	        callback.onComplete(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), params);
			releaseResources();
	    } catch (Exception e) {
	        Log.e("Exception: ","callback context is null");
	    }
	}


	public boolean isBusy() {
		return busy;
	}

	public void setCallback(MPOSServiceCallback callback) {
		this.callback = callback;
	}

	public boolean execute() {
		busy = true;
		// Handler() binds to the calling thread's Looper, so execute must be called on a thread
		// that has one.
		timeoutHandler = new Handler();

		if (encrypted) {
			responseTag = "POS_Response";
		}

		connection.setDataListener(this);

		// If this fires, it reports timeoutStatus and then releases. A missing callback is logged
		// without stopping the release.
		timeoutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onFailed(timeoutStatus.getCode(), timeoutStatus.getDescription());
				} catch (Exception e) {
					Log.e("Exception:", "callback context is null");
				}
				releaseResources();
			}
		}, timeoutSeconds * 1000);

		// Sends the encoded command format. The listener and timeout are already in place, so an
		// early reply is not lost. Returns true in every case.
		connection.sendData(format.encode(), callback);
		return true;
	}

}
