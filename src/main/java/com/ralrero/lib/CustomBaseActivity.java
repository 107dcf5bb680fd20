/*
 * A base Activity that forwards its lifecycle calls to a CustomBaseActivityCommonClass helper. The
 * helper tracks paused and destroyed flags and owns a progress dialog. The helper is created in
 * onCreate, so every method here that uses commonHelper needs onCreate to have run first.
 * Subclasses that override onCreate must call super.onCreate before touching it.
 */
package com.ralrero.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class CustomBaseActivity extends Activity {
	private static final String m_className = "CustomBaseActivity";


	protected CustomBaseActivityCommonClass commonHelper;

	protected Context baseActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseActivity = this;
		// Passes this activity as the helper's context, so dialogs the helper shows belong to this
		// activity.
		commonHelper = new CustomBaseActivityCommonClass(this);
		commonHelper.onCreate(savedInstanceState, this);
	}

	@Override
	protected void onDestroy() {
		// Helper cleanup runs before super.onDestroy, so the dialog is dismissed and pending
		// handler messages are removed while the activity still exists.
		commonHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Sets the paused flag that isPaused reads.
		commonHelper.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		commonHelper.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		commonHelper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		commonHelper.onStop();
	}

	//------------------------------------------------------------------------------------------------------------------
	// Public Methods
	//------------------------------------------------------------------------------------------------------------------

	public void hideProgress(){
		commonHelper.dismissProgressDialog();
	}

	public void onClick_noeffect(View view) {
		//click handler that intentionally does nothing
	}

	public boolean isPaused(){
		return commonHelper.paused;
	}

	/**
	 * Shows the progress dialog at once and dismisses it after delay milliseconds.
	 */
	public void showProgressDelayed(long delay){
		commonHelper.showProgressDelayed(delay);
	}
}
