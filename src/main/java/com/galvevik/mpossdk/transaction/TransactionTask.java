/*
 * Base AsyncTask for transaction requests. Subclasses override doInBackground to return an
 * APIResult. onPostExecute then reports it on the main thread to the listener set through
 * setListener, if any.
 */
package com.galvevik.mpossdk.transaction;

import android.os.AsyncTask;

import com.galvevik.mpossdk.util.APIResult;

/**
 * Base task for transaction requests
 */
public class TransactionTask extends AsyncTask<Void, Integer, APIResult> {

	protected TransactionCallback listener = null;

	@Override
	protected APIResult doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(APIResult result) {
		super.onPostExecute(result);

		if (listener != null) {

			// A null result, as this base doInBackground returns, becomes error "-1".
			if(result == null){
				listener.onError("-1", "Unknown error.\nPlease contact with system administrator");
			}else if (result.code == 0 && !result.isSaveAndForward) {
					listener.onSuccess(result);
			}else if(result.isSaveAndForward){
				// Save-and-forward results only report authentication errors
				if(result.code == -1 && (result.message.equalsIgnoreCase("Invalid inserValue") || result.message.equalsIgnoreCase("Invalid AUTH_KEY")))
					listener.onError(String.valueOf(result.code), result.message);
			}else
				listener.onError(String.valueOf(result.code), result.message);
				
			
		}
	}


	public void setListener(TransactionCallback listener) {
		this.listener = listener;
	}
	
	
}
