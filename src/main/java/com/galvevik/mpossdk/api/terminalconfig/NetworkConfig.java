/*
 * Mutable holder for seven address settings stored as strings that default to empty.
 * TerminalConfig keeps two separate instances, one as localIP and one as destinationIP.
 */
package com.galvevik.mpossdk.api.terminalconfig;

public class NetworkConfig{
    private String IP = "";
    private String subnetMask = "";
    private String gateWay = "";
    private String DNS = "";
    private String port = "";
    private String NII = "";
    private String terminalType = "";

    public void setDNS(String DNS) {
        this.DNS = DNS;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    /**
     * No address format is checked, so any text, including empty or null, is stored as given.
     */
    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setNII(String NII) {
        this.NII = NII;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
