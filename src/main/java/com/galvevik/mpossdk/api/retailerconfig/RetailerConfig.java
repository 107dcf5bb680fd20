/*
 * Mutable holder for retailer-level settings: name and number, a download phone, a serial number,
 * currency and country codes, currency symbols in two forms, language, a load flag and two SAF
 * limits. All fourteen fields are strings initialised to empty. Each setter overwrites its field
 * with the argument unchanged.
 */
package com.galvevik.mpossdk.api.retailerconfig;

public class RetailerConfig{
    private String retailerNameEng = "";
    private String retailerNumber = "";
    private String downloadPhone = "";
    private String terminalSerialNo = "";
    private String currencyCode = "";
    private String countryCode = "";
    /**
     * Kept as text, so this class never applies a value such as "2" to any amount.
     */
    private String currencyExponent = "";
    private String emvEermType = "";
    private String currencySymbolEng = "";
    private String currencySymbolArb = "";
    private String retailerLanguage = "";
    private String autoLoadFlag = "";
    private String SAFRetryLimit = "";
    private String SAFLimit = "";

    /**
     * Passing null replaces the empty-string default, so a field can hold null after construction.
     */
    public void setAutoLoadFlag(String autoLoadFlag) {
        this.autoLoadFlag = autoLoadFlag;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyExponent(String currencyExponent) {
        this.currencyExponent = currencyExponent;
    }

    /**
     * Any string is accepted, including non-ASCII text, because Java strings hold Unicode.
     */
    public void setCurrencySymbolArb(String currencySymbolArb) {
        this.currencySymbolArb = currencySymbolArb;
    }

    public void setCurrencySymbolEng(String currencySymbolEng) {
        this.currencySymbolEng = currencySymbolEng;
    }

    public void setDownloadPhone(String downloadPhone) {
        this.downloadPhone = downloadPhone;
    }

    public void setEmvEermType(String emvEermType) {
        this.emvEermType = emvEermType;
    }

    public void setRetailerLanguage(String retailerLanguage) {
        this.retailerLanguage = retailerLanguage;
    }

    public void setRetailerNameEng(String retailerNameEng) {
        this.retailerNameEng = retailerNameEng;
    }

    public void setRetailerNumber(String retailerNumber) {
        this.retailerNumber = retailerNumber;
    }

    /**
     * SAFLimit and SAFRetryLimit are set separately, and nothing here ties one to the other.
     */
    public void setSAFLimit(String SAFLimit) {
        this.SAFLimit = SAFLimit;
    }

    public void setSAFRetryLimit(String SAFRetryLimit) {
        this.SAFRetryLimit = SAFRetryLimit;
    }

    public void setTerminalSerialNo(String terminalSerialNo) {
        this.terminalSerialNo = terminalSerialNo;
    }
}
