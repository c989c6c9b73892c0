package com.prilaren.nashidmrz.id_card.jmrtd;

/**
 * A BAC key from the document number, date of birth and date of expiry (both yyMMdd).
 */
public class BACKey extends org.jmrtd.BACKey implements BACKeySpec {

    public BACKey(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        super(documentNumber, dateOfBirth, dateOfExpiry);
    }
}
