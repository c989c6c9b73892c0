/*
 * Holds the three values used for chip access. The document number is normalized when set, and the
 * birth and expiry dates are stored as given.
 */
package com.prilaren.nashidmrz.mrtd2.BitiMRTD.Reader;

public class BacInfo {
    private String passportNbr;
    private String dateOfBirth;
    private String dateOfExpiry;

    public void setPassportNbr(String passportNbr){
        // Spaces are removed, then '<' pads the number to nine characters, so "AB 123" becomes
        // "AB123<<<<". Longer input is kept as it is.
        passportNbr = passportNbr.replace(" ", "");
        while(passportNbr.length() < 9){
            passportNbr = passportNbr.concat("<");
        }
        this.passportNbr = passportNbr;
    }
    public String getPassportNbr(){
        return this.passportNbr;
    }
    public void setDateOfBirth(String dateOfBirth){
        this.dateOfBirth = dateOfBirth;
    }
    public String getDateOfBirth() { return this.dateOfBirth; }
    public void setDateOfExpiry(String dateOfExpiry){
        this.dateOfExpiry = dateOfExpiry;
    }
    public String getDateOfExpiry() { return this.dateOfExpiry; }
}
