/*
 * Runs a SaveTransactionRequest on the AsyncTask background thread; the inherited onPostExecute
 * routes its result to the listener.
 */
package com.galvevik.mpossdk.transaction;

import com.galvevik.mpossdk.util.APIResult;

/**
 * Task used for saving transactions
 */
public class SaveTransactionTask extends TransactionTask {

	String transactionData = null;
	
	public SaveTransactionTask(String transactionData) {
		super();
		this.transactionData = transactionData;		
	}
	
	@Override
	protected APIResult doInBackground(Void... params) {

		SaveTransactionRequest saveRequest  = new SaveTransactionRequest(transactionData);
		 
		return saveRequest.send(null, null, null);
	}

}
