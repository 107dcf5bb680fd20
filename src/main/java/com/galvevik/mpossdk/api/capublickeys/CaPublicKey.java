/*
 * Mutable holder of seven string values for one public key entry, filled one field at a time
 * through setters, with no parsing or checks on any value.
 */
package com.galvevik.mpossdk.api.capublickeys;

public class CaPublicKey{
    /**
     * No field has an initializer, so each one stays null until its setter runs.
     */
    private String RID;
    private String keyIndex;
    private String publicKeyLength;
    private String publicKeyExponent;
    private String key;
    private String publicKeyChecksum;
    private String publicKeyExpiryDate;

    /**
     * Builds an entry with every field null, so callers must call each setter whose value they
     * need.
     */
    public CaPublicKey(){

    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setPublicKeyChecksum(String publicKeyChecksum) {
        this.publicKeyChecksum = publicKeyChecksum;
    }

    public void setPublicKeyExpiryDate(String publicKeyExpiryDate) {
        this.publicKeyExpiryDate = publicKeyExpiryDate;
    }

    public void setPublicKeyExponent(String publicKeyExponent) {
        this.publicKeyExponent = publicKeyExponent;
    }

    public void setPublicKeyLength(String publicKeyLength) {
        this.publicKeyLength = publicKeyLength;
    }
    /**
     * Stores the argument unchanged, so passing null sets the value back to null.
     */
    public void setRID(String RID) {
        this.RID = RID;
    }

}
