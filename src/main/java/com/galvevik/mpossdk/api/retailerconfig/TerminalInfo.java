/*
 * Mutable holder for seven terminal identity and schedule strings, each starting as an empty
 * string and replaced whole by its setter.
 */
package com.galvevik.mpossdk.api.retailerconfig;

public class TerminalInfo {
    private String nextDownloadTime = "";
    private String nextReconTIme = "";
    private String terminalCapability = "";
    private String addtionalCapability = "";
    private String terminalId = "";
    private String acceptorId = "";
    private String acquirerInstId = "";

    public void setAcceptorId(String acceptorId) {
        this.acceptorId = acceptorId;
    }

    public void setAcquirerInstId(String acquirerInstId) {
        this.acquirerInstId = acquirerInstId;
    }

    /**
     * The setter name follows the field's spelling, so callers must use setAddtionalCapability
     * exactly.
     */
    public void setAddtionalCapability(String addtionalCapability) {
        this.addtionalCapability = addtionalCapability;
    }

    /**
     * Times are kept as raw strings with no format parsed or enforced, so any text is accepted.
     */
    public void setNextDownloadTime(String nextDownloadTime) {
        this.nextDownloadTime = nextDownloadTime;
    }

    public void setNextReconTIme(String nextReconTIme) {
        this.nextReconTIme = nextReconTIme;
    }

    public void setTerminalCapability(String terminalCapability) {
        this.terminalCapability = terminalCapability;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
