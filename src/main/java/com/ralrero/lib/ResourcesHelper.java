package com.ralrero.lib;

import android.content.Context;
import android.content.ContextWrapper;

public class ResourcesHelper {

	/**
	 * Reads the string through the base context of a wrapper such as an Activity, or through the
	 * context itself when it has none.
	 */
	public static String getBaseContextString(Context context, int resId) {
		Context base = context;
		if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null) {
			base = ((ContextWrapper) context).getBaseContext();
		}
		return getString(base, resId);
	}

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
