/*
 * Parsed result values are collected through setters, and every field starts null. Retailer
 * details sit in a separate RetailerInfo object that is held by reference, so later changes to
 * that object are seen through this result as well.
 */
package com.galvevik.mpossdk.api;

import androidx.annotation.Keep;

/**
 * A parsed transaction or reconciliation result. The raw reply is kept next to the parsed values.
 */
@Keep
public class TransactionResult {
    private String status;
    private String transactionTypeEng;
    private String transactionTypeArb;
    /**
     * The RetailerInfo object is stored as passed, not copied.
     */
    private RetailerInfo retailer;
    private String bankId;
    private String merchantId;
    private String terminalId;
    private String mcc;
    private String stan;
    private String version;
    private Placeholder campaign;
    private ItemHolder cardScheme;
    /**
     * Stored independently of the parsed fields, so setting it does not change any parsed value,
     * and setting a parsed value does not change it.
     */
    private String rawResponse;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransactionTypeEng(String transactionTypeEng) {
        this.transactionTypeEng = transactionTypeEng;
    }

    public void setTransactionTypeArb(String transactionTypeArb) {
        this.transactionTypeArb = transactionTypeArb;
    }

    public void setRetailer(RetailerInfo retailer) {
        this.retailer = retailer;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCampaign(Placeholder campaign) {
        this.campaign = campaign;
    }

    public void setCardScheme(ItemHolder cardScheme) {
        this.cardScheme = cardScheme;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }
}
