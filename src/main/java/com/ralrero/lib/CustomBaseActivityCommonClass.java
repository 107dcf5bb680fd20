/*
 * Holds per-activity UI state for CustomBaseActivity: paused and destroyed flags set by lifecycle
 * calls, and one "please wait" progress dialog. showProgressDelayed shows the dialog and posts a
 * delayed message to a Handler. The Handler dismisses the dialog unless onDestroy has already run;
 * onDestroy itself dismisses the dialog and removes every pending message. The context must be an
 * Activity, because showProgressDialog casts it.
 */
package com.ralrero.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class CustomBaseActivityCommonClass {
	private static final String m_className = "CustomBaseActivityCommonClass";

	protected Context context;

	public boolean paused;

	public boolean destroyed;
	
	/**
	 * The message code for the timed dismissal that showProgressDelayed posts.
	 */
	private final int MSG_HANDLER_DISMISSPROGRESSDIALOG = 1000;

	private Handler m_handler;
	private ProgressDialog m_progressDialog;

	public CustomBaseActivityCommonClass(Context context) {
		this.context = context;
		initHandler();
	}
	
	/**
	 * Exceptions, such as dismissing after the window is gone, are swallowed. The field is cleared
	 * only when dismiss returns normally.
	 */
	public void dismissProgressDialog(){
		try {
			if (isProgressShowing()){
				m_progressDialog.dismiss();
				m_progressDialog = null;
			}
		}
		catch (Exception e) {
		}
	}
	
	public boolean isProgressShowing(){
		return ((m_progressDialog != null) && (m_progressDialog.isShowing()));
	}

	public void onCreate(Bundle savedInstanceState, Activity activity) {
		destroyed = false;
	}

	public void onDestroy(Activity activity) {
		dismissProgressDialog();
		// A null token removes every pending callback and message, so no timed dismissal runs
		// after destruction.
		m_handler.removeCallbacksAndMessages(null);

		destroyed = true;
	}

	public void showProgressDialog(){
		try {

			// Allows one dialog at a time: a call while a dialog is showing does nothing.
			if(isProgressShowing() == false){
				// no dialog for an activity that is finishing
				if(((Activity) context).isFinishing() == true){
					return;
				}
				
				// The dialog has an empty title and is indeterminate and not cancelable, because
				// of the last two arguments, true and false.
				m_progressDialog = ProgressDialog.show(context, "", ResourcesHelper.getBaseContextString(context, R.string.prompt_please_wait_message), true, false);
			}
		}
		catch (Exception e) {
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}
	
	public void onStart() {
	}
	
	public void onStop() {
	}
	
	public void showProgressDelayed(long delay){
		showProgressDialog();
		// Each call posts its own message. For example, calls with delays of 1000 and 3000 dismiss
		// the dialog at the 1000 ms mark; the later message then finds nothing showing.
		m_handler.sendEmptyMessageDelayed(MSG_HANDLER_DISMISSPROGRESSDIALOG, delay);
	}
	
	private void initHandler(){
		// A Handler built with no arguments binds to the current thread's Looper, so this helper
		// must be constructed on a thread that has one, such as the thread running onCreate.
		m_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				LogHelper.logInfo(m_className, "Handler message: " + msg.what );

				switch(msg.what){
					case MSG_HANDLER_DISMISSPROGRESSDIALOG:
						if(destroyed == false){
							dismissProgressDialog();
						}
						break;

				}
			}
		};
	}
}
