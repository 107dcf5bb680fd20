package com.miretor.wingdriver.ui.mpos;

import com.miretor.wingdriver.utility.AppPreferences;

/**
 * TerminalInfoLoader passes the terminal's TID to saveTerminalId, which keeps it in the app's
 * preferences under "terminal_id".
 */
public class TerminalIdStore {

    public static final String KEY_TERMINAL_ID = "terminal_id";

    public static void saveTerminalId(String terminalId) {
        AppPreferences.getPreferences().edit().putString(KEY_TERMINAL_ID, terminalId).apply();
    }

}
