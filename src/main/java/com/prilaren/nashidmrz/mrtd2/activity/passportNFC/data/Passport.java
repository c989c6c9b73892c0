/*
 * Collects the results of one chip read in a mutable object. NFCDocumentTag's read fills it field
 * by field as each data group is parsed, then hands it to onPassportRead once every step has
 * finished.
 */
package com.prilaren.nashidmrz.mrtd2.activity.passportNFC.data;

import android.graphics.Bitmap;

import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.jmrtd.VerificationStatus;

import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.MRZInfo;

import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * What NFCDocumentTag read from an e-passport's chip; a data group the chip lacks stays null.
 */
public class Passport {

    private MRZInfo personDetails;
    /**
     * Created along with the Passport and never replaced, since it has no setter. The CA verdict
     * is changed in place and starts as NOT_PRESENT.
     */
    private final VerificationStatus verificationStatus = new VerificationStatus();
    /**
     * A successful read always sets face, though the value is null when the image bytes cannot be
     * decoded. signature stays null when the chip has no DG7.
     */
    private Bitmap face, signature;
    private AdditionalPersonDetails additionalPersonDetails;
    private DG12File additionalDocumentDetails;
    /**
     * Kept whenever DG14 exists, even when chip authentication with its key failed.
     */
    private DG14File dg14File;
    /**
     * A read sets at most one of these two keys, chosen by the DG15 key's type. Both stay null
     * when DG15 is absent or its key is of another type.
     */
    private RSAPublicKey rsaPublicKey;
    private ECPublicKey ecdsaPublicKey;

    public MRZInfo getPersonDetails() { return personDetails; }
    public void setPersonDetails(MRZInfo personDetails) { this.personDetails = personDetails; }
    public VerificationStatus getVerificationStatus() { return verificationStatus; }
    public Bitmap getFace() { return face; }
    public void setFace(Bitmap face) { this.face = face; }
    public Bitmap getSignature() { return signature; }
    public void setSignature(Bitmap signature) { this.signature = signature; }
    public AdditionalPersonDetails getAdditionalPersonDetails() { return additionalPersonDetails; }
    public void setAdditionalPersonDetails(AdditionalPersonDetails additionalPersonDetails) { this.additionalPersonDetails = additionalPersonDetails; }
    public DG12File getAdditionalDocumentDetails() { return additionalDocumentDetails; }
    public void setAdditionalDocumentDetails(DG12File additionalDocumentDetails) { this.additionalDocumentDetails = additionalDocumentDetails; }
    public DG14File getDg14File() { return dg14File; }
    public void setDg14File(DG14File dg14File) { this.dg14File = dg14File; }
    public RSAPublicKey getRsaPublicKey() { return rsaPublicKey; }
    public void setRsaPublicKey(RSAPublicKey rsaPublicKey) { this.rsaPublicKey = rsaPublicKey; }
    public ECPublicKey getEcdsaPublicKey() { return ecdsaPublicKey; }
    public void setEcdsaPublicKey(ECPublicKey ecdsaPublicKey) { this.ecdsaPublicKey = ecdsaPublicKey; }
}
