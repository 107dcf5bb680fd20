package com.galvevik.mpossdk.transaction;

import com.galvevik.mpossdk.webservices.BaseWebService;

/**
 *  Base transaction where all transactions extend from
 */

public class TransactionBase extends BaseWebService {

	private static final long serialVersionUID = 3381246855772781829L;
	protected String url;
	
	public TransactionBase() {
		super();
		url = "";
	}

}
