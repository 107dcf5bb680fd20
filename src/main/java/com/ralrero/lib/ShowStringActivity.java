/*
 * A full-screen activity that shows a message string and an optional title, both passed as intent
 * extras under titleExtraKey and dataExtraKey. The title container is made visible only when a
 * title is given. The back key and taps routed to onClick_translucent close the screen with no
 * transition animation.
 */
package com.ralrero.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowStringActivity extends CustomBaseActivity {
	/**
	 * The launching code must put its extras under these key names. They are public and not final.
	 */
	public static String titleExtraKey = "inputtitle";
	public static String dataExtraKey = "inputstring";


	private static final String m_className = "ShowStringActivity";
	private LinearLayout m_mainll;
	private LinearLayout m_ll_title_conatiner;
	private TextView m_tv_title;
	private TextView m_tv_msg;
	private String m_strTitle;
	private String m_strData;

	@Override
	public void onClick_noeffect(View view) {
		//click handler that intentionally does nothing
	}

	@Override
	public void onBackPressed() {
		closeWithoutAnimation();
	}

	private void finishActivity() {
		finish();
	}

	/**
	 * Calls finish first and then overridePendingTransition(0, 0) on the same activity, which
	 * turns off the exit animation for this close.
	 */
	private void closeWithoutAnimation() {
		finishActivity();
		((Activity) baseActivity).overridePendingTransition(0, 0);
	}

	public void onClick_translucent(View v) {
		closeWithoutAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; the platform throws if it comes after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_mainll = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_showstring, null);
		setContentView(m_mainll);

		m_ll_title_conatiner = (LinearLayout) m_mainll.findViewById(R.id.title_container);
		m_tv_title = (TextView) m_mainll.findViewById(R.id.tv_title);
		m_tv_msg = (TextView) m_mainll.findViewById(R.id.tv_msg);

		// Fills the title and message fields before the views are set.
		readIntentExtras();

		// The title container's visibility changes only here. Without a title, it keeps whatever
		// visibility the layout gives it.
		if (m_strTitle != null){
			m_ll_title_conatiner.setVisibility(View.VISIBLE);
			m_tv_title.setText(m_strTitle);
		}

		m_tv_msg.setText(m_strData);
	}


	private void readIntentExtras() {
		// getExtras returns null when the intent carries no extras, and the next line would then
		// throw, so the launcher must supply extras. A missing title becomes null and a missing
		// message becomes an empty string.
		Bundle b = getIntent().getExtras();
		m_strTitle = b.getString(titleExtraKey, null);
		m_strData = b.getString(dataExtraKey, "");
	}
}
