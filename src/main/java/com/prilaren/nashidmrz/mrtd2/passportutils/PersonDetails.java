/*
 * Holds the main details of a document's holder as plain values for other code to fill and read.
 * No setter checks, formats or converts anything, so dates and names come back exactly in the form
 * they were set. Each field is independent of the others and can be set in any order.
 */
package com.prilaren.nashidmrz.mrtd2.passportutils;

import android.graphics.Bitmap;

/**
 * Plain holder of the holder's details read from the chip; every field stays null until set.
 */
public class PersonDetails {

    /**
     * Plain strings with no fixed format; for example, the date fields keep whatever date layout
     * the code that sets them uses.
     */
    private String name, surname, personalNumber, gender, birthDate, expiryDate, serialNumber,
            nationality, issuerAuthority;
    /**
     * A primitive that starts as false rather than null, so "not verified" and "never set" look
     * the same.
     */
    private boolean digitalSigVerification;
    /**
     * Kept by reference. The Bitmaps are neither copied nor recycled here, so they stay shared
     * with whoever set them.
     */
    private Bitmap faceImage, signature;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
    public String getPersonalNumber() { return personalNumber; }
    public void setPersonalNumber(String personalNumber) { this.personalNumber = personalNumber; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getBirthDate() { return birthDate; }
    public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public String getNationality() { return nationality; }
    public void setNationality(String nationality) { this.nationality = nationality; }
    public String getIssuerAuthority() { return issuerAuthority; }
    public void setIssuerAuthority(String issuerAuthority) { this.issuerAuthority = issuerAuthority; }
    public boolean isDigitalSigVerification() { return digitalSigVerification; }
    public void setDigitalSigVerification(boolean digitalSigVerification) { this.digitalSigVerification = digitalSigVerification; }
    public Bitmap getFaceImage() { return faceImage; }
    public void setFaceImage(Bitmap faceImage) { this.faceImage = faceImage; }
    public Bitmap getSignature() { return signature; }
    public void setSignature(Bitmap signature) { this.signature = signature; }
}
