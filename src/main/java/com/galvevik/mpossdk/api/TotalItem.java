package com.galvevik.mpossdk.api;

/**
 * One Total line of a reconciliation result: transaction type names, count and amount as text.
 */
public class TotalItem {
    private String txnTypeEng;
    private String txnTypeArb;
    private String count;
    private String totalAmount;

    public void setTxnTypeEng(String txnTypeEng) {
        this.txnTypeEng = txnTypeEng;
    }

    public void setTxnTypeArb(String txnTypeArb) {
        this.txnTypeArb = txnTypeArb;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
