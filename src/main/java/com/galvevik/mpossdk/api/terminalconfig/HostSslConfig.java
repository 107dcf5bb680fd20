/*
 * Mutable pair of host and ssl strings, both empty until set, held by TerminalConfig as
 * keysVersion.
 */
package com.galvevik.mpossdk.api.terminalconfig;

public class HostSslConfig{
    private String host = "";
    private String ssl = "";

    public void setHost(String host) {
        this.host = host;
    }

    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

}
