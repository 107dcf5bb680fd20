/*
 * Top-level terminal settings made of three identity strings, a GPS location and five nested
 * objects for host/ssl, integration, two network configs and app settings. Each nested object is
 * created at construction, so a fresh instance has no null parts until a setter is passed null.
 */
package com.galvevik.mpossdk.api.terminalconfig;

public class TerminalConfig {
    private String version = "";
    private String terminalID = "";
    private String serialNumber = "";
    private HostSslConfig keysVersion = new HostSslConfig();
    private IntegrationConfig integration = new IntegrationConfig();
    /**
     * localIP and destinationIP get distinct NetworkConfig instances, so changing one does not
     * affect the other.
     */
    private NetworkConfig localIP = new NetworkConfig();
    private NetworkConfig destinationIP = new NetworkConfig();
    private AppConfiguration appConfiguration = new AppConfiguration();
    private String gpsLocation = "";

    public void setAppConfiguration(AppConfiguration appConfiguration) {
        this.appConfiguration = appConfiguration;
    }

    /**
     * Stores the caller's reference, so later changes made through that object show up here, and
     * passing the same object to setLocalIP makes both fields share it.
     */
    public void setDestinationIP(NetworkConfig destinationIP) {
        this.destinationIP = destinationIP;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public void setIntegration(IntegrationConfig integration) {
        this.integration = integration;
    }

    public void setKeysVersion(HostSslConfig keysVersion) {
        this.keysVersion = keysVersion;
    }

    public void setLocalIP(NetworkConfig localIP) {
        this.localIP = localIP;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
