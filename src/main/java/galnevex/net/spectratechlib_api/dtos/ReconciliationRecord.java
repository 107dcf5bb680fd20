/*
 * Mutable record of one reconciliation: send buffer, time, terminal, merchant and ids as Strings,
 * plus two int ping upload statuses, with getter and setter pairs and no constructor, so Strings
 * start null and ints start 0.
 */
package galnevex.net.spectratechlib_api.dtos;

public class ReconciliationRecord {
    public String getReconciliationTime() {
        return reconciliationTime;
    }

    public void setReconciliationTime(String reconciliationTime) {
        this.reconciliationTime = reconciliationTime;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getReconciliationPingStatus() {
        return reconciliationPingStatus;
    }

    public void setReconciliationPingStatus(int reconciliationPingStatus) {
        this.reconciliationPingStatus = reconciliationPingStatus;
    }

    public String getReconciliationSendBuffer() {
        return reconciliationSendBuffer;
    }

    public void setReconciliationSendBuffer(String reconciliationSendBuffer) {
        this.reconciliationSendBuffer = reconciliationSendBuffer;
    }

    /**
     * reconciliationPingStatus and gsdkReconciliationPingUploadStatus are separate ints; updating
     * one leaves the other as it was.
     */
    private int reconciliationPingStatus;
    /**
     * _id is a String here, unlike the int _id of CardTransactionDetails.
     */
    private String reconciliationSendBuffer, reconciliationTime, terminalId, _id;

    /**
     * Returns merchantId, the same field as getMerchantId; there is no separate gsdk field or
     * setter, so setMerchantId changes what both getters return.
     */
    public String getGsdkMid() {
        return merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    private String merchantId;

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }
    /**
     * Separate from _id; the class never links them, so each must be set on its own.
     */
    private String reconciliationId;

    public String getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(String merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    private String merchantInfo;

    public int getGsdkReconciliationPingUploadStatus() {
        return gsdkReconciliationPingUploadStatus;
    }

    public void setGsdkReconciliationPingUploadStatus(int gsdkReconciliationPingUploadStatus) {
        this.gsdkReconciliationPingUploadStatus = gsdkReconciliationPingUploadStatus;
    }

    private int gsdkReconciliationPingUploadStatus;
}
