/*
 * Carries extra chip details: the issuing authority, issue date, security info and public keys as
 * strings, personalization details, and front and back image bytes. It is a plain holder with one
 * getter and one setter per field and no checks, so a null means a value was never set.
 */
package com.prilaren.nashidmrz.mrtd2.passportutils;

public class AdditionalDGFiles {


    /**
     * All of these start as null until their setters are called, and each string is stored exactly
     * as given.
     */
    private String issueingAuthority,dateOfIssue,securityInfos,rsaPublicKey,ecdsaPublicKey,personalizationDeviceSerialNumber,personalizationTime;
    /**
     * Setters keep the caller's array reference and getters hand the same array back uncopied, so
     * changing the array elsewhere changes what this object returns.
     */
    private byte[] frontImage,backImage;


    public String getPersonalizationDeviceSerialNumber() {
        return personalizationDeviceSerialNumber;
    }

    public void setPersonalizationDeviceSerialNumber(String personalizationDeviceSerialNumber) {
        this.personalizationDeviceSerialNumber = personalizationDeviceSerialNumber;
    }

    public String getPersonalizationTime() {
        return personalizationTime;
    }

    public void setPersonalizationTime(String personalizationTime) {
        this.personalizationTime = personalizationTime;
    }

    public String getIssueingAuthority() {
        return issueingAuthority;
    }

    public void setIssueingAuthority(String issueingAuthority) {
        this.issueingAuthority = issueingAuthority;
    }

    public String getDateOfIssue() {
        return dateOfIssue;
    }

    public void setDateOfIssue(String dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public byte[] getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(byte[] frontImage) {
        this.frontImage = frontImage;
    }

    public byte[] getBackImage() {
        return backImage;
    }

    public void setBackImage(byte[] backImage) {
        this.backImage = backImage;
    }

    public String getSecurityInfos() {
        return securityInfos;
    }

    public void setSecurityInfos(String securityInfos) {
        this.securityInfos = securityInfos;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public String getEcdsaPublicKey() {
        return ecdsaPublicKey;
    }

    public void setEcdsaPublicKey(String ecdsaPublicKey) {
        this.ecdsaPublicKey = ecdsaPublicKey;
    }
}
