/*
 * Keeps one shared instance holding the scan step's BAC inputs and the raw data-group bytes read
 * from the ID card, for any code that calls getInstance(). Every value is read and written through
 * plain getters and setters with no checks, so the value set last is the one returned.
 */
package com.prilaren.nashidmrz;

/**
 * The scan step's BAC inputs (empty until the scan sets them) and the ID card's data groups as
 * read from the chip.
 */
public class Utility {
    private static final Utility instance = new Utility();
    /**
     * These start as empty strings, not null, so code that reads them before the scan sets them
     * gets "" and not a NullPointerException.
     */
    private String passportNumber = "", dateOfBirth = "", expiryDate = "";
    /**
     * These stay null until set. Each setter keeps the caller's array itself and each getter
     * returns that same array, so a change to it shows through everywhere.
     */
    private byte[] dgFile1, dgFile2, dgFile4, dgFile6, dgFile10, dgFile11, dgFile13;

    public static Utility getInstance() {
        return instance;
    }

    public String getPassportNumber() { return passportNumber; }
    public void setPassportNumber(String passportNumber) { this.passportNumber = passportNumber; }
    public String getDateOfBirth() { return dateOfBirth; }
    public void setDateOfBirth(String dateOfBirth) { this.dateOfBirth = dateOfBirth; }
    public String getExpiryDate() { return expiryDate; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }

    public byte[] getDgFile1() { return dgFile1; }
    public void setDgFile1(byte[] dgFile1) { this.dgFile1 = dgFile1; }
    public byte[] getDgFile2() { return dgFile2; }
    public void setDgFile2(byte[] dgFile2) { this.dgFile2 = dgFile2; }
    public byte[] getDgFile4() { return dgFile4; }
    public void setDgFile4(byte[] dgFile4) { this.dgFile4 = dgFile4; }
    public byte[] getDgFile6() { return dgFile6; }
    public void setDgFile6(byte[] dgFile6) { this.dgFile6 = dgFile6; }
    public byte[] getDgFile10() { return dgFile10; }
    public void setDgFile10(byte[] dgFile10) { this.dgFile10 = dgFile10; }
    public byte[] getDgFile11() { return dgFile11; }
    public void setDgFile11(byte[] dgFile11) { this.dgFile11 = dgFile11; }
    public byte[] getDgFile13() { return dgFile13; }
    public void setDgFile13(byte[] dgFile13) { this.dgFile13 = dgFile13; }
}
