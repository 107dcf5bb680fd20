/*
 * Holds the retailer's English and Arabic names, four address lines and a phone number as plain
 * strings. Each setter stores its value unchanged with no checks, so null or empty values are kept
 * as they are.
 */
package com.galvevik.mpossdk.api;

/**
 * Retailer names and address lines from the Retailer element of a result, stored as given.
 */
public class RetailerInfo {
    /**
     * The English and Arabic forms are separate fields, and nothing keeps a pair in step.
     */
    private String retailerNameEng;
    private String retailerNameArb;
    private String addressEng1;
    private String addressEng2;
    private String addressArb1;
    private String addressArb2;
    private String downloadPhone;

    public void setRetailerNameEng(String retailerNameEng) {
        this.retailerNameEng = retailerNameEng;
    }

    public void setRetailerNameArb(String retailerNameArb) {
        this.retailerNameArb = retailerNameArb;
    }

    public void setAddressEng1(String addressEng1) {
        this.addressEng1 = addressEng1;
    }

    public void setAddressEng2(String addressEng2) {
        this.addressEng2 = addressEng2;
    }

    public void setAddressArb1(String addressArb1) {
        this.addressArb1 = addressArb1;
    }

    public void setAddressArb2(String addressArb2) {
        this.addressArb2 = addressArb2;
    }

    public void setDownloadPhone(String downloadPhone) {
        this.downloadPhone = downloadPhone;
    }
}
