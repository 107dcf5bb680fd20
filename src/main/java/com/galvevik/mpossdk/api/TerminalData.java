package com.galvevik.mpossdk.api;

import androidx.annotation.Keep;

/**
 * Terminal ID (8 characters) and merchant ID (15 characters) as read from the terminal.
 */
@Keep
public class TerminalData {
    private String TID;
    private String MID;

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }
}
