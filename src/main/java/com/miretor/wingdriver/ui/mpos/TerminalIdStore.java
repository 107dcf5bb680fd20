package com.miretor.wingdriver.ui.mpos;

/**
 * TerminalInfoLoader passes the terminal's TID to saveTerminalId.
 */
public class TerminalIdStore {

    public static void saveTerminalId(String terminalId) {

    }

}
