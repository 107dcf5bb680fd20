/*
 * Receives a transaction outcome: onSuccess gets the whole result, onError gets code and message
 * strings.
 */
package com.galvevik.mpossdk.transaction;

import com.galvevik.mpossdk.util.APIResult;

/**
 * Callback class for transaction requests
 */
public interface TransactionCallback {

	public void onSuccess(APIResult result);
	public void onError(String errorCode, String message);
}
