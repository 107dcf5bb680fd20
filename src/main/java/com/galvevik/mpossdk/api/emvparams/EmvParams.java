/*
 * Mutable holder for the parameters of one AID entry: its label, version and match setting, DDOL
 * and TDOL, threshold and percentage values, three action codes and extra tags. Each of the
 * thirteen fields is a string with no initializer, so it is null until set. The class never
 * converts or checks any of them.
 */
package com.galvevik.mpossdk.api.emvparams;

public class EmvParams {

    private String maxPercent;
    private String AID;
    private String AIDLabel;
    private String targetPercent;
    private String DDOL;
    private String thresholdAmount;
    private String EMVAdditionalTags;
    private String TDOL;
    private String AIDVersion;
    private String AIDFullMatch;
    private String defaultActionCode;
    private String denialActionCode;
    private String onlineActionCode;

    /**
     * Builds an empty record with every field null.
     */
    public EmvParams(){

    }

    public void setAID(String AID) {
        this.AID = AID;
    }
    public void setAIDFullMatch(String AIDFullMatch) {
        this.AIDFullMatch = AIDFullMatch;
    }

    public void setAIDLabel(String AIDLabel) {
        this.AIDLabel = AIDLabel;
    }
    public void setAIDVersion(String AIDVersion) {
        this.AIDVersion = AIDVersion;
    }

    public void setDDOL(String DDOL) {
        this.DDOL = DDOL;
    }

    /**
     * The default, denial and online action codes are independent fields, so setting one leaves
     * the other two unchanged.
     */
    public void setDefaultActionCode(String defaultActionCode) {
        this.defaultActionCode = defaultActionCode;
    }
    public void setDenialActionCode(String denialActionCode) {
        this.denialActionCode = denialActionCode;
    }

    public void setEMVAdditionalTags(String EMVAdditionalTags) {
        this.EMVAdditionalTags = EMVAdditionalTags;
    }
    /**
     * Percent and threshold values are kept as text, so "20" and "20.0" stay distinct strings
     * here.
     */
    public void setMaxPercent(String maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setOnlineActionCode(String onlineActionCode) {
        this.onlineActionCode = onlineActionCode;
    }

    public void setTDOL(String TDOL) {
        this.TDOL = TDOL;
    }

    public void setTargetPercent(String targetPercent) {
        this.targetPercent = targetPercent;
    }

    public void setThresholdAmount(String thresholdAmount) {
        this.thresholdAmount = thresholdAmount;
    }

}
