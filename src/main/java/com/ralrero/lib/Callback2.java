/*
 * A Callable whose base call returns null. It carries one untyped value slot that all of its
 * setters and getters share. Whichever of setParam, setData, setResult, setParameter or
 * onNetworkInfo ran last decides what every getter returns.
 */
package com.ralrero.lib;

import android.content.Context;

import java.util.concurrent.Callable;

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

	// The names below are the same single slot as get/setParam.
	public Object getData() {
		return param;
	}

	public void setData(Object data) {
		this.param = data;
	}

	/**
	 * Writes the same slot as setParam, so getParam or getData afterwards returns this result.
	 */
	public void setResult(Object result) {
		this.param = result;
	}

	public Object getParameter() {
		return param;
	}

	public void setParameter(Object parameter) {
		this.param = parameter;
	}

	public void onNetworkInfo(Object networkInfo) {
		this.param = networkInfo;
	}

	/**
	 * The base implementation returns null and never reads the stored slot.
	 */
	@Override
	public T call() throws Exception {
		return null;
	}

}
