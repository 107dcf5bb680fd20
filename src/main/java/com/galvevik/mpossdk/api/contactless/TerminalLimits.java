/*
 * Mutable holder of terminal-wide limit strings plus a list of ContactlessLimits entries. The
 * seven string fields default to empty strings and are replaced through their setters. The list is
 * supplied whole through setContactlessLimits.
 */
package com.galvevik.mpossdk.api.contactless;

import java.util.ArrayList;
import java.util.List;

public class TerminalLimits{
    private String MAXSAFDepth = "";
    private String MAXSAFAmount = "";
    private String idleTime = "";
    private String MAXReconAmount = "";
    private String MAXReconCount = "";
    private String QRPrintIndicator = "";
    private String GPSLocation = "";

    /**
     * This field has no access modifier, so other classes in this package can read or replace it
     * directly.
     */
    List<ContactlessLimits> contactlessLimits;

    public TerminalLimits() {
        // the list is created but not stored; contactlessLimits stays null until set
        new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setContactlessLimits(List<ContactlessLimits> contactlessLimits) {
        this.contactlessLimits = contactlessLimits;
    }

    public void setGPSLocation(String GPSLocation) {
        this.GPSLocation = GPSLocation;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public void setMAXReconAmount(String MAXReconAmount) {
        this.MAXReconAmount = MAXReconAmount;
    }

    public void setMAXReconCount(String MAXReconCount) {
        this.MAXReconCount = MAXReconCount;
    }

    public void setMAXSAFAmount(String MAXSAFAmount) {
        this.MAXSAFAmount = MAXSAFAmount;
    }

    public void setMAXSAFDepth(String MAXSAFDepth) {
        this.MAXSAFDepth = MAXSAFDepth;
    }

    public void setQRPrintIndicator(String QRPrintIndicator) {
        this.QRPrintIndicator = QRPrintIndicator;
    }
}
