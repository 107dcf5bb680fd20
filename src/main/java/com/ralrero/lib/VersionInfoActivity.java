/*
 * An activity that shows the app's version name and version code, each after a label string, read
 * through AndroidHelper. The OK button, the back key and onClick_translucent all close it without
 * animation.
 */
package com.ralrero.lib;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VersionInfoActivity extends CustomBaseActivity {
	private static final String m_className = "VersionInfoActivity";
	private LinearLayout m_mainll;
	private Button m_btn_ok;


	@Override
	public void onBackPressed() {
		closeWithoutAnimation();
	}

	private void closeWithoutAnimation() {
		finish();
		overridePendingTransition(0, 0);
	}

	public void onClick_translucent(View v) {
		closeWithoutAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the labels through baseActivity, which super.onCreate has already set.
		String label_version = ResourcesHelper.getBaseContextString(baseActivity, R.string.version_wcolon);
		String label_build = ResourcesHelper.getBaseContextString(baseActivity, R.string.build_wcolon);

		// Called before setContentView, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_mainll = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_versioninfo, null);
		setContentView(m_mainll);


		AndroidHelper androidHelper = AndroidHelper.getInstance();
		TextView tv = null;
		String str = null;

		// Version metadata
		tv = (TextView) m_mainll.findViewById(R.id.setting_versionname);
		// A view missing from the layout is skipped instead of failing.
		if (tv != null) {
			str = androidHelper.getVersionName(baseActivity);
			tv.setText(label_version + str);
		}
		tv = (TextView) m_mainll.findViewById(R.id.setting_versioncode);
		if (tv != null) {
			// The concatenation always gives a non-empty string, so the check below always passes.
			// For example, code 42 shows the label followed by "42", and a failed lookup shows the
			// label followed by -1.
			str = "" + androidHelper.getVersionCode(baseActivity);
			if ((str != null) && (!str.equals(""))) {
				tv.setText(label_build + str);
			}
		}

		m_btn_ok = (Button) m_mainll.findViewById(R.id.btn_ok);

		m_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks that arrive while the activity is paused.
				if (isPaused() == false) {
					closeWithoutAnimation();
				}
			}

		});
	}
}
