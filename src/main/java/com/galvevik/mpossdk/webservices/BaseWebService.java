package com.galvevik.mpossdk.webservices;

/**
 *  Base web service where all requests objects extends base on 
 */
public class BaseWebService {

	protected WebServices webServices;
	
	protected BaseWebService() {
		if(webServices == null)
			webServices = new WebServices();
	}
}
