/*
 * Mutable holder for two parallel sets of connection settings, plus a shared priority and
 * connectionType. IPAddress, TCPPort, retries, timeout, telephone and apn each have a second copy
 * with a 2 suffix. All fourteen fields are strings that start as empty strings, so an unset value
 * is "" rather than null.
 */
package com.galvevik.mpossdk.api.comms;

public class CommConfig{
    private String priority = "";
    private String connectionType = "";
    private String IPAddress = "";
    private String TCPPort = "";
    private String retries = "";
    private String timeout = "";
    private String IPAddress2 = "";
    private String TCPPort2 = "";
    private String retries2 = "";
    private String timeout2 = "";
    private String telephone = "";
    private String apn = "";
    private String telephone2 = "";
    private String apn2 = "";

    /**
     * Assigns directly, so passing null replaces the empty-string default with null.
     */
    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setApn2(String apn2) {
        this.apn2 = apn2;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setIPAddress2(String IPAddress2) {
        this.IPAddress2 = IPAddress2;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setRetries(String retries) {
        this.retries = retries;
    }

    public void setRetries2(String retries2) {
        this.retries2 = retries2;
    }

    /**
     * The port is kept as text, so "8080" is not parsed and non-numeric input is stored unchanged.
     */
    public void setTCPPort(String TCPPort) {
        this.TCPPort = TCPPort;
    }

    public void setTCPPort2(String TCPPort2) {
        this.TCPPort2 = TCPPort2;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setTimeout2(String timeout2) {
        this.timeout2 = timeout2;
    }
}
