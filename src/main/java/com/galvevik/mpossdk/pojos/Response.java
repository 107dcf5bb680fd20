/*
 * Serializable bean holding the fields of a transaction reply, exposed through plain getters and
 * setters. The fields are package-private, so code in this package may set them without the
 * setters. Nothing here validates or converts any value.
 */
package com.galvevik.mpossdk.pojos;

import java.io.Serializable;

public class Response implements Serializable{

    String pan;
    String name;
    String exp;
    String authResponseCode;
    String errorCode;
    String errorMessage;
    String transactionType;
    /**
     * txnAmount and amount are set independently; changing one never updates the other.
     */
    String txnAmount;
    /**
     * Defaults to 0.0 until setAmount is called.
     */
    float amount;
    String sppsTxnId;
    String switchTxnId;


    public float getAmount() {
        return amount;
    }

    public String getAuthResponseCode() {
        return authResponseCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getExp() {
        return exp;
    }

    public String getName() {
        return name;
    }

    public String getPan() {
        return pan;
    }

    public String getSppsTxnId() {
        return sppsTxnId;
    }

    public String getSwitchTxnId() {
        return switchTxnId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setAuthResponseCode(String authResponseCode) {
        this.authResponseCode = authResponseCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setSppsTxnId(String sppsTxnId) {
        this.sppsTxnId = sppsTxnId;
    }

    public void setSwitchTxnId(String switchTxnId) {
        this.switchTxnId = switchTxnId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }
}
