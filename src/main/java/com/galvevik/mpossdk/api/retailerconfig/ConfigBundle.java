package com.galvevik.mpossdk.api.retailerconfig;

/**
 * Has no fields, so an instance carries no configuration state.
 */
public class ConfigBundle {



    public ConfigBundle() {
        // the instances are created but not kept
        RetailerConfig retailerConfig = new RetailerConfig();
        TerminalInfo terminalInfo = new TerminalInfo();



    }

    // the value is not stored
    public void setRetailerConfig(RetailerConfig retailerConfig) {
    }

    // the value is not stored
    public void setTerminalInfo(TerminalInfo terminalInfo) {
    }
}
