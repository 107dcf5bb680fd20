/*
 * Holds one card transaction as plain data: request and response fields, merchant, terminal and
 * customer details, display texts, raw buffer strings and two int upload statuses, all kept as
 * package-private fields behind getter and setter pairs. The no-argument constructor writes ""
 * into most String fields and 0 into the ints, so readers of those can skip null checks, while the
 * fields it does not touch stay null. getCustomData is the only accessor with logic, creating its
 * object on first read and keeping it. No call order is required; any setter may run at any time
 * and simply overwrites the stored value.
 */
package galnevex.net.spectratechlib_api.dtos;

import galnevex.net.spectratechlib_api.services.CustomData;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient instance field, including customData, so a
 * non-null customData must itself be serializable for writeObject to succeed; with no
 * serialVersionUID declared, the runtime derives one from the class shape, so adding or removing
 * fields can stop previously serialized copies from loading.
 */
public class CardTransactionDetails implements Serializable {
    /**
     * Fields carry no access modifier, so classes in this package can read or assign them
     * directly, skipping the setters; FPAN is not set by the constructor and reads null until
     * setFPAN is called.
     */
    String FPAN;
    /**
     * CampaigningMsgEng, CampaigningMsgHex and customerSignature also stay null after
     * construction; the Eng and Hex messages are independent strings with no conversion between
     * them.
     */
    String CampaigningMsgEng, CampaigningMsgHex, customerSignature;
    /**
     * A String rather than a boolean, left null by the constructor, so a caller comparing its text
     * must handle null first.
     */
    String isApproved;
    /**
     * These three start as ""; reconciliationId is unrelated to ReconciliationBuffer, which starts
     * null, and setting one leaves the other unchanged.
     */
    String transactionPingMerchantBuffer, transactionPingBuffer, reconciliationId;
    /**
     * Starts at 0 and is separate from pingUploadStatus below; each has its own setter and
     * changing one never touches the other.
     */
    int gsdkPingUploadedStatus;
    String RRN;
    String gsdkMid;
    String gsdkTid;
    String PAR;
    String Remark;
    String SchemeId, MessageReasonCode;
    int pingUploadStatus;
    String HostBuffer;
    /**
     * Stays null after construction; getCustomData fills it on first read, but code in this
     * package that reads the field directly can still find null.
     */
    CustomData customData;

    public String getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(String tipAmount) {
        TipAmount = tipAmount;
    }

    /**
     * Not set by the constructor, so getTipAmount returns null until setTipAmount runs, while
     * TransactionAmount starts as ""; both are Strings and nothing here parses, adds or checks
     * them.
     */
    String TipAmount;

    public String getReconciliationBuffer() {
        return ReconciliationBuffer;
    }

    public void setReconciliationBuffer(String reconciliationBuffer) {
        ReconciliationBuffer = reconciliationBuffer;
    }

    /**
     * Starts null, unlike TermialBuffer and HostBuffer, which the constructor sets to "".
     */
    String ReconciliationBuffer;

    public String getTransactionResponseDate_Time_For_Display() {
        return TransactionResponseDate_Time_For_Display;
    }

    public void setTransactionResponseDate_Time_For_Display(String transactionResponseDate_Time_For_Display) {
        TransactionResponseDate_Time_For_Display = transactionResponseDate_Time_For_Display;
    }

    String CardProductNameArb;

    public String getCardProductNameArb() {
        return CardProductNameArb;
    }

    public void setCardProductNameArb(String cardProductNameArb) {
        CardProductNameArb = cardProductNameArb;
    }

    /**
     * Separate from TransactionResponseDate_Time; both start as "" and nothing derives one from
     * the other, so setting one leaves the other unchanged.
     */
    String TransactionResponseDate_Time_For_Display;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    /**
     * Set to 0 in the constructor, the same value Java gives an int field by default, so a new
     * instance reports 0 until set_id runs.
     */
    int _id;

    /**
     * For example a fresh instance returns "" from getRRN, getSTAN and getCardNumber and 0 from
     * getPingUploadStatus, but null from getFPAN, getPAR, getTipAmount, getKernalID, getIsApproved
     * and getResponseBuffer, because those fields are not assigned here.
     */
    public CardTransactionDetails() {
        _id = 0;
        TransactionRequestDate_Time = ""; TransactionRequestDate_Time_For_Dispaly = ""; TransactionRemark = "";
        BankID = ""; MerchantId = ""; TerminalId = ""; MerchantCategoryCode = "";
        STAN = ""; SoftwareVersion = ""; gsdkMid = ""; gsdkTid = "";
        RRN = ""; transactionPingMerchantBuffer = ""; transactionPingBuffer = "";
        SchemeId = "";
        TransactionType = "";
        CardNumber = "";
        ExpiryDate = "";
        TransactionAmount = "";
        VerificationMethod = "";
        AuthResponse = "";
        TransactionResponseDate_Time = ""; SerialNumber = "";
        POSEntryMode = "";
        ResponseCode = "";
        AID = "";
        TVR = "";
        TSI = "";
        CryptResult = "";
        CVR = "";
        ApplicationCrypt = "";
        LabelName = "";
        POSServiceCode = "";
        FunctionCode = "";
        MessageReasonCode = "";
        CustomerEmailId = ""; CustomerPhoneNumber = ""; TransactionResponseDate_Time_For_Display = "";
        Remark = "";
        pingUploadStatus = 0;
        TermialBuffer = "";
        gsdkPingUploadedStatus = 0;
        reconciliationId = "";
        CardProductNameArb = "";
        HostBuffer = "";
    }

    /**
     * The request time and its _For_Dispaly form are independent strings, both "" at first;
     * nothing keeps them in step, so setting one leaves the other as it was.
     */
    String TransactionRequestDate_Time, TransactionRequestDate_Time_For_Dispaly;
    String TransactionRemark;
    String BankID, MerchantId, TerminalId, MerchantCategoryCode;
    String STAN, SoftwareVersion;

    public void setKernalID(String kernalID) {
        KernalID = kernalID;
    }

    /**
     * Not assigned by the constructor, so getKernalID returns null until setKernalID is called.
     */
    String KernalID;

    public String getHostBuffer() {
        return HostBuffer;
    }

    public void setHostBuffer(String hostBuffer) {
        HostBuffer = hostBuffer;
    }

    public String getKernalID() {
        return KernalID;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    public int getGsdkPingUploadedStatus() {
        return gsdkPingUploadedStatus;
    }

    public void setGsdkPingUploadedStatus(int gsdkPingUploadedStatus) {
        this.gsdkPingUploadedStatus = gsdkPingUploadedStatus;
    }

    public String getTermialBuffer() {
        return TermialBuffer;
    }

    public void setTermialBuffer(String termialBuffer) {
        TermialBuffer = termialBuffer;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getPingUploadStatus() {
        return pingUploadStatus;
    }

    public void setPingUploadStatus(int pingUploadStatus) {
        this.pingUploadStatus = pingUploadStatus;
    }

    /**
     * Starts as ""; it is a separate buffer from HostBuffer, ResponseBuffer and
     * ReconciliationBuffer, and no method copies between them.
     */
    String TermialBuffer;

    public String getCustomerEmailId() {
        return CustomerEmailId;
    }

    public void setCustomerEmailId(String customerEmailId) {
        CustomerEmailId = customerEmailId;
    }

    public String getCustomerPhoneNumber() {
        return CustomerPhoneNumber;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        CustomerPhoneNumber = customerPhoneNumber;
    }

    /**
     * Both start as "" and take any string; no format check is made on the email or phone text.
     */
    String CustomerEmailId;
    String CustomerPhoneNumber;

    public String getFPAN() {
        return FPAN;
    }

    public void setFPAN(String FPAN) {
        this.FPAN = FPAN;
    }

    public String getMessageReasonCode() {
        return MessageReasonCode;
    }

    public void setMessageReasonCode(String messageReasonCode) {
        this.MessageReasonCode = messageReasonCode;
    }

    public String getFunctionCode() {
        return FunctionCode;
    }

    public void setFunctionCode(String functionCode) {
        FunctionCode = functionCode;
    }

    String FunctionCode;
    String TransactionType;
    String CardNumber;
    /**
     * Dates, amounts and codes are all held as Strings, so the class performs no parsing or format
     * checks and returns exactly what the setter was given; each starts as "".
     */
    String ExpiryDate, TransactionAmount, VerificationMethod, AuthResponse, TransactionResponseDate_Time, SerialNumber;
    String POSEntryMode, ResponseCode, AID, TVR, TSI, CryptResult, CVR, ApplicationCrypt, LabelName, POSServiceCode;

    public String getTransactionRequestDate_Time() {
        return TransactionRequestDate_Time;
    }

    public String getTransactionRequestDate_Time_For_Dispaly() {
        return TransactionRequestDate_Time_For_Dispaly;
    }

    public String getTransactionRemark() {
        return TransactionRemark;
    }

    public String getBankID() {
        return BankID;
    }

    /**
     * Returns null on a new instance, since the constructor leaves PAR unassigned.
     */
    public String getPAR() {
        return PAR;
    }

    public void setPAR(String PAR) {
        this.PAR = PAR;
    }

    public String getMerchantId() {
        return MerchantId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public String getMerchantCategoryCode() {
        return MerchantCategoryCode;
    }

    public String getSTAN() {
        return STAN;
    }

    public String getSoftwareVersion() {
        return SoftwareVersion;
    }

    public String getGsdkMid() {
        return gsdkMid;
    }

    public String getGsdkTid() {
        return gsdkTid;
    }

    public String getRRN() {
        return RRN;
    }

    public String getTransactionPingMerchantBuffer() {
        return transactionPingMerchantBuffer;
    }

    public String getTransactionPingBuffer() {
        return transactionPingBuffer;
    }

    public String getSchemeId() {
        return SchemeId;
    }

    public String getTransactionType() {
        return TransactionType;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public String getTransactionAmount() {
        return TransactionAmount;
    }

    public String getVerificationMethod() {
        return VerificationMethod;
    }

    public String getAuthResponse() {
        return AuthResponse;
    }

    public String getTransactionResponseDate_Time() {
        return TransactionResponseDate_Time;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getPOSEntryMode() {
        return POSEntryMode;
    }

    public String getResponseCode() {
        return ResponseCode;
    }

    public String getAID() {
        return AID;
    }

    public String getTVR() {
        return TVR;
    }

    public String getTSI() {
        return TSI;
    }

    public String getCryptResult() {
        return CryptResult;
    }

    public String getCVR() {
        return CVR;
    }

    public String getApplicationCrypt() {
        return ApplicationCrypt;
    }

    public String getLabelName() {
        return LabelName;
    }

    public String getPOSServiceCode() {
        return POSServiceCode;
    }

    public void setTransactionRequestDate_Time(String transactionRequestDate_Time) {
        TransactionRequestDate_Time = transactionRequestDate_Time;
    }

    public void setTransactionRequestDate_Time_For_Dispaly(String transactionRequestDate_Time_For_Dispaly) {
        TransactionRequestDate_Time_For_Dispaly = transactionRequestDate_Time_For_Dispaly;
    }

    public void setTransactionRemark(String transactionRemark) {
        TransactionRemark = transactionRemark;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    public void setMerchantId(String merchantId) {
        MerchantId = merchantId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public void setMerchantCategoryCode(String merchantCategoryCode) {
        MerchantCategoryCode = merchantCategoryCode;
    }

    public void setSTAN(String STAN) {
        this.STAN = STAN;
    }

    public void setSoftwareVersion(String softwareVersion) {
        SoftwareVersion = softwareVersion;
    }

    public void setGsdkMid(String gsdkMid) {
        this.gsdkMid = gsdkMid;
    }

    public void setGsdkTid(String gsdkTid) {
        this.gsdkTid = gsdkTid;
    }

    public void setRRN(String RRN) {
        this.RRN = RRN;
    }

    public void setTransactionPingMerchantBuffer(String transactionPingMerchantBuffer) {
        this.transactionPingMerchantBuffer = transactionPingMerchantBuffer;
    }

    public void setTransactionPingBuffer(String transactionPingBuffer) {
        this.transactionPingBuffer = transactionPingBuffer;
    }

    public void setSchemeId(String schemeId) {
        SchemeId = schemeId;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public void setTransactionAmount(String transactionAmount) {
        TransactionAmount = transactionAmount;
    }

    public void setVerificationMethod(String verificationMethod) {
        VerificationMethod = verificationMethod;
    }

    public void setAuthResponse(String authResponse) {
        AuthResponse = authResponse;
    }

    public void setTransactionResponseDate_Time(String transactionResponseDate_Time) {
        TransactionResponseDate_Time = transactionResponseDate_Time;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public void setPOSEntryMode(String POSEntryMode) {
        this.POSEntryMode = POSEntryMode;
    }

    public void setResponseCode(String responseCode) {
        ResponseCode = responseCode;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public void setTVR(String TVR) {
        this.TVR = TVR;
    }

    public void setTSI(String TSI) {
        this.TSI = TSI;
    }

    public void setCryptResult(String cryptResult) {
        CryptResult = cryptResult;
    }

    public void setCVR(String CVR) {
        this.CVR = CVR;
    }

    public void setApplicationCrypt(String applicationCrypt) {
        ApplicationCrypt = applicationCrypt;
    }

    public void setLabelName(String labelName) {
        LabelName = labelName;
    }

    public void setPOSServiceCode(String POSServiceCode) {
        this.POSServiceCode = POSServiceCode;
    }

    public String getCustomerDetails() {
        return CustomerDetails;
    }

    public void setCustomerDetails(String customerDetails) {
        CustomerDetails = customerDetails;
    }

    /**
     * Builds a CustomData from three empty strings the first time it finds the field null and
     * stores it, so later calls return that same object and changes made through it persist; after
     * setCustomData(null) the next call builds a fresh one.
     */
    public CustomData getCustomData() {
        if (customData == null)
            customData = new CustomData("", "", "");
        return customData;
    }

    /**
     * Accepts null without complaint; the following getCustomData call then replaces it with a new
     * instance instead of returning null.
     */
    public void setCustomData(CustomData customData) {
        this.customData = customData;
    }

    /**
     * Starts null; it is separate from the email and phone fields, which start as "".
     */
    String CustomerDetails;

    public String getMerchantNameEng() {
        return MerchantNameEng;
    }

    public void setMerchantNameEng(String merchantNameEng) {
        MerchantNameEng = merchantNameEng;
    }

    public String getMerchantNameHex() {
        return MerchantNameHex;
    }

    public void setMerchantNameHex(String merchantNameHex) {
        MerchantNameHex = merchantNameHex;
    }

    public String getMerchantAddressEng() {
        return MerchantAddressEng;
    }

    public void setMerchantAddressEng(String merchantAddressEng) {
        MerchantAddressEng = merchantAddressEng;
    }

    public String getMerchantAddressHex() {
        return MerchantAddressHex;
    }

    public void setMerchantAddressHex(String merchantAddressHex) {
        MerchantAddressHex = merchantAddressHex;
    }

    /**
     * All four stay null until set; each Eng and Hex pair is held as two independent strings with
     * no conversion between them.
     */
    String MerchantNameEng, MerchantNameHex, MerchantAddressEng, MerchantAddressHex;

    public String getCampaigningMsgEng() {
        return CampaigningMsgEng;
    }

    public void setCampaigningMsgEng(String campaigningMsgEng) {
        this.CampaigningMsgEng = campaigningMsgEng;
    }

    public String getCampaigningMsgHex() {
        return CampaigningMsgHex;
    }

    public void setCampaigningMsgHex(String campaigningMsgHex) {
        this.CampaigningMsgHex = campaigningMsgHex;
    }

    public String getResponseBuffer() {
        return ResponseBuffer;
    }

    public void setResponseBuffer(String responseBuffer) {
        ResponseBuffer = responseBuffer;
    }

    public String getSystemTime() {
        return SystemTime;
    }

    public void setSystemTime(String systemTime) {
        SystemTime = systemTime;
    }

    /**
     * Both start null, so getResponseBuffer and getSystemTime return null on a fresh instance
     * until their setters run.
     */
    String ResponseBuffer;
    String SystemTime;

    public String getIsApproved() {
        return isApproved;
    }

    /**
     * Stores any string as given; the class attaches no meaning to particular values of
     * isApproved.
     */
    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public String getCustomerSignature() {
        return customerSignature;
    }

    public void setCustomerSignature(String customerSignature) {
        this.customerSignature = customerSignature;
    }

}
