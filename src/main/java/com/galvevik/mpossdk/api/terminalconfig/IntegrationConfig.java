/*
 * Holds a single type string, empty until setType stores a value.
 */
package com.galvevik.mpossdk.api.terminalconfig;

public class IntegrationConfig{
    private String type = "";

    public void setType(String type) {
        this.type = type;
    }

}
