/*
 * Mutable merchant and user profile of String fields with getter and setter pairs, whose toString
 * renders the whole object as JSON through Gson.
 */
package galnevex.net.spectratechlib_api.dtos;

import com.google.gson.Gson;

public class MerchantProfile {
    public String getCurrentTMSVersion() {
        return currentTMSVersion;
    }

    public void setCurrentTMSVersion(String currentTMSVersion) {
        this.currentTMSVersion = currentTMSVersion;
    }

    private String currentTMSVersion;

    /**
     * getAddress and setAddress use the field adddress, so Gson's JSON output and input name that
     * key adddress, not address.
     */
    public String getAddress() {
        return adddress;
    }

    public void setAddress(String adddress) {
        this.adddress = adddress;
    }

    private String adddress;

    public String getGovtTax() {
        return govtTax;
    }

    public void setGovtTax(String govtTax) {
        this.govtTax = govtTax;
    }

    /**
     * Two phone fields exist: phoneNumber via getPhoneNumber and userPhone via getUserPhone; they
     * are independent and neither setter touches the other.
     */
    private String phoneNumber;

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    private String merchantName;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    private String userPhone;
    private String userId;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    private String terminalId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    /**
     * govtTax and serviceCharge are held as Strings, so any number format is left to the callers;
     * no parsing happens here.
     */
    private String govtTax;
    private String userEmail;
    private String userName;
    private String serviceCharge;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userStatus;

    @Override
    public String toString() {
        // Builds a new Gson on each call and serializes every instance field by its field name;
        // with Gson's default settings, fields still null are left out, so a fresh instance prints
        // {}.
        return new Gson().toJson(this);
    }
}
