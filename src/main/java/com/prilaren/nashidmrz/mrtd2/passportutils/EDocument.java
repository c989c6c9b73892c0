/*
 * Groups the separate holders of one passport read into a single object to pass around. It does no
 * work itself. Each setter keeps the reference it is given and each getter returns that same
 * object, so a change made through a nested holder is seen by every holder of this EDocument.
 */
package com.prilaren.nashidmrz.mrtd2.passportutils;

import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Plain holder of everything read from an e-passport's chip; every field stays null until set.
 */
public class EDocument {

    private DocType docType;
    private PersonDetails personDetails;
    private AdditionalPersonDetails additionalPersonDetails;
    private AdditionalDGFiles additionalDGFiles;
    /**
     * The chip's public key has two slots, split by key type. Nothing here keeps both from being
     * set or both from staying null, so a reader should check each slot.
     */
    private RSAPublicKey rsaPublicKey;
    private ECPublicKey ecdsaPublicKey;

    public DocType getDocType() { return docType; }
    public void setDocType(DocType docType) { this.docType = docType; }
    public PersonDetails getPersonDetails() { return personDetails; }
    public void setPersonDetails(PersonDetails personDetails) { this.personDetails = personDetails; }
    public AdditionalPersonDetails getAdditionalPersonDetails() { return additionalPersonDetails; }
    public void setAdditionalPersonDetails(AdditionalPersonDetails additionalPersonDetails) { this.additionalPersonDetails = additionalPersonDetails; }
    public AdditionalDGFiles getAdditionalDGFiles() { return additionalDGFiles; }
    public void setAdditionalDGFiles(AdditionalDGFiles additionalDGFiles) { this.additionalDGFiles = additionalDGFiles; }
    public RSAPublicKey getRSAPublicKey() { return rsaPublicKey; }
    public void setRSAPublicKey(RSAPublicKey rsaPublicKey) { this.rsaPublicKey = rsaPublicKey; }
    public ECPublicKey getECDSAPublicKey() { return ecdsaPublicKey; }
    public void setECDSAPublicKey(ECPublicKey ecdsaPublicKey) { this.ecdsaPublicKey = ecdsaPublicKey; }
}
