/*
 * Sends a fixed retailer-data XML request and collects the reply across calls to
 * onResponseComplete, keyed on responseTag. Once "</Retailer>" arrives, the text is cut after it,
 * wrapped in madaArchives and passed to onComplete after resources are released.
 */
package com.galvevik.mpossdk.command2;

import android.util.Log;

import com.galvevik.mpossdk.command.NoticeCommand;
import com.galvevik.mpossdk.connection.ConnectionManager;
import com.galvevik.mpossdk.api.Status;

public class RetailerDownload extends BaseRequest{

	StringBuilder buffer = new StringBuilder();

	public RetailerDownload(ConnectionManager connectionManager)
	{
		super(30, false, Status.STATUS_SUCCESS, Status.STATUS_DEVICE_TIMEOUT, new NoticeCommand(), connectionManager);
		responseTag = "Retailer";
	}

	@Override
	public void onResponseComplete(String data) {
		Log.d("Received data String:",data);
		final String HEADER = "<?xml version=\"1.0\"";
		int index = data.lastIndexOf(HEADER);
		if (index >= 0){
			buffer = new StringBuilder();
			buffer.append(data.substring(index));
		} else if (buffer.indexOf(HEADER) >= 0) {
			buffer.append(data);
		} else {
			if (data.indexOf("AAAAAA") != -1 ){
				try {
					releaseResources();
					callback.onFailed(Status.STATUS_GENERAL_FAILURE.getCode(), Status.STATUS_GENERAL_FAILURE.getDescription());
				} catch (Exception e){
					Log.e("Exception: ", "callback contenxt is null");
				}
			}
			// Reached when neither chunk nor buffer has a declaration: the chunk is dropped, and
			// if it held the marker the failure is reported first.
			buffer = new StringBuilder();
			return;
		}
		int closeTagIndex = 0;
		String finalResponseString = "";
		closeTagIndex = buffer.toString().indexOf("</"+responseTag+">");
		if(closeTagIndex == -1){
			return;
		} else {

			// With responseTag "Retailer" the close tag "</Retailer>" is 11 characters, so a tag
			// found at index 300 keeps substring(0, 311).
			int closeTagLength = ("</"+responseTag+">").length();
			finalResponseString = buffer.toString().substring(0, closeTagIndex+closeTagLength);

			finalResponseString = finalResponseString.indexOf("<madaArchives>") != -1?
					finalResponseString + "</madaArchives>"
					: finalResponseString.replaceAll("<"+responseTag+">", "<madaArchives><"+responseTag+">") + "</madaArchives>";
		}
		buffer = new StringBuilder();
		Log.e("CompleteResponse", finalResponseString);
		try {
			releaseResources();
			callback.onComplete(Status.STATUS_SUCCESS.getCode(), Status.STATUS_SUCCESS.getDescription(), finalResponseString);
		} catch (Exception e) {
			Log.e("Exception: ", "callback contenxt is null");
		}
	}

	/**
	 * Each call rebuilds the same constant request text.
	 */
	@Override
	public String getRequestXml() {
		String xmlData = "<?xml version=\"1.0\" encoding=\"Windows-1256\" standalone=\"no\" ?>" +
				"<Retailer><RetailerData RetailerNameEng=\"mada\" RetailerNumber=\"123456789018\" " +
				"DownloadPhone=\"\" TERMINALSERIALNO=\"5A083322\" CurrencyCode=\"682\" " +
				"CountryCode=\"682\" CurrencyExponent=\"02\" EmvEermType=\"22\" " +
				"CurrencySymbolEng=\"SAR\" CurrencySymbolArb=\"\ufffd\ufffd\" RETAILERLANGUAGE=\"ENGLISH\" " +
				"AUTOLOADFALG=\"0\" SAFRETRYLIMIT=\"3\" SAFLIMIT=\"2\" />" +
				"<ACQUIRERData NEXTDOWNLOADTIME=\"\" NEXTRECONTIME=\"1400\" TERMINALCAPABILITY=\"000000\" " +
				"ADDTIONCAPABILITY=\"0000000000\" TERMINALID=\"1234567812121250\" " +
				"ACCEPTORID=\"650999000911   \" ACQUIRERINSTITID=\"588849\" />" +
				"</Retailer>";

		return  xmlData;
	}
}
