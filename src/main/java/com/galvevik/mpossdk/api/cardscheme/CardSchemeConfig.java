/*
 * Mutable holder for one card scheme's settings in twenty string fields, each set separately
 * through its own setter. Every value is kept as raw text, including limits, amounts and flags
 * such as floorLimit, luhnCheck or manualEntryAllowed. Nothing here parses, trims or validates
 * them, so any numeric or yes/no meaning is not checked by this class.
 */
package com.galvevik.mpossdk.api.cardscheme;

public class CardSchemeConfig {
    /**
     * None of these fields has an initializer, so they start as null, unlike the comms and
     * retailer holders whose fields default to empty strings.
     */
    private String acquirer;
    private String cardHolderAuth;
    private String enableEmv;
    private String fallbackLimit;
    private String floorLimit;
    private String luhnCheck;
    private String MCC;
    private String manualEntryAllowed;
    private String maxAmountTrans;
    private String maxCashback;
    private String maxtransAmountFlag;
    private String merch;
    private String offlineRefundFlag;
    private String prefix;
    private String schemeID;
    private String schemeNameEng;
    private String serviceCode;
    private String supervisorAuth;
    private String term;
    private String transAllowed;

    /**
     * Leaves all twenty fields null, so a partly filled object holds null for every setter that
     * was never called.
     */
    public CardSchemeConfig() {

    }

    public void setAcquirer(String acquirer) {
        this.acquirer = acquirer;
    }

    public void setCardHolderAuth(String cardHolderAuth) {
        this.cardHolderAuth = cardHolderAuth;
    }

    public void setEnableEmv(String enableEmv) {
        this.enableEmv = enableEmv;
    }

    public void setFallbackLimit(String fallbackLimit) {
        this.fallbackLimit = fallbackLimit;
    }

    /**
     * Stored exactly as given, so both "5000" and "50.00" are accepted and no unit, scale or
     * exponent is applied here.
     */
    public void setFloorLimit(String floorLimit) {
        this.floorLimit = floorLimit;
    }

    public void setLuhnCheck(String luhnCheck) {
        this.luhnCheck = luhnCheck;
    }
    public void setMCC(String MCC) {
        this.MCC = MCC;
    }

    public void setManualEntryAllowed(String manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    public void setMaxAmountTrans(String maxAmountTrans) {
        this.maxAmountTrans = maxAmountTrans;
    }

    public void setMaxCashback(String maxCashback) {
        this.maxCashback = maxCashback;
    }
    /**
     * This flag is a separate field from maxAmountTrans, and setting one never changes the other.
     */
    public void setMaxtransAmountFlag(String maxtransAmountFlag) {
        this.maxtransAmountFlag = maxtransAmountFlag;
    }

    public void setMerch(String merch) {
        this.merch = merch;
    }

    public void setOfflineRefundFlag(String offlineRefundFlag) {
        this.offlineRefundFlag = offlineRefundFlag;
    }

    /**
     * Any string, including empty or null, replaces the previous prefix, with no length or pattern
     * check.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSchemeID(String schemeID) {
        this.schemeID = schemeID;
    }

    public void setSchemeNameEng(String schemeNameEng) {
        this.schemeNameEng = schemeNameEng;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSupervisorAuth(String supervisorAuth) {
        this.supervisorAuth = supervisorAuth;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setTransAllowed(String transAllowed) {
        this.transAllowed = transAllowed;
    }

}
