/*
 * Mutable holder for four application flags, autoRecon, instantRecon, instantAdvice and GUI, each
 * an empty string until its setter stores a value.
 */
package com.galvevik.mpossdk.api.terminalconfig;

public class AppConfiguration{
    private String autoRecon = "";
    private String instantRecon = "";
    private String instantAdvice = "";
    private String GUI = "";

    public void setAutoRecon(String autoRecon) {
        this.autoRecon = autoRecon;
    }

    public void setGUI(String GUI) {
        this.GUI = GUI;
    }

    public void setInstantRecon(String instantRecon) {
        this.instantRecon = instantRecon;
    }

    public void setInstantAdvice(String instantAdvice) {
        this.instantAdvice = instantAdvice;
    }

}
