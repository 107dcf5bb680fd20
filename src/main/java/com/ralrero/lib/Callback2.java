package com.ralrero.lib;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Carries an arbitrary param; call returns null unless a subclass overrides it.
 */
public class Callback2<T> implements Callable<T> {

	private Context context;
	private Object param;
	private Object response;

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	@Override
	public T call() throws Exception {
		return null;
	}

}
