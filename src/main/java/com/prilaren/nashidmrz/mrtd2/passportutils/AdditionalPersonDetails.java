/*
 * Holds the additional person details of a chip's DG11 as plain values, to be filled and read by
 * other code. It parses nothing and checks nothing: each setter stores exactly what it is given
 * and each getter returns that same value. The fields do not depend on one another, so they can be
 * set in any order.
 */
package com.prilaren.nashidmrz.mrtd2.passportutils;

import java.util.List;

/**
 * Plain holder of the chip's DG11 (additional person details); every field stays null until set.
 */
public class AdditionalPersonDetails {

    /**
     * Single-value text fields. No setter trims, validates or parses, so each getter returns
     * exactly the String last set, null included.
     */
    private String custodyInformation, nameOfHolder, fullDateOfBirth, personalNumber,
            personalSummary, profession, telephone, title;
    /**
     * Multi-valued fields kept as lists. Each setter keeps the caller's list itself, not a copy,
     * so later changes to that list show through its getter.
     */
    private List<String> otherNames, otherValidTDNumbers, permanentAddress, placeOfBirth;
    /**
     * Nothing here ties this list to the other fields, so it agrees with them only as far as the
     * code that fills both makes it.
     */
    private List<Integer> tagPresenceList;
    /**
     * Raw bytes, stored and returned as the same array without copying.
     */
    private byte[] proofOfCitizenship;
    /**
     * A primitive, so unlike the other fields it starts at 0 rather than null. A reader cannot
     * tell a 0 that was set from one that was never set.
     */
    private int tag;

    public String getCustodyInformation() { return custodyInformation; }
    public void setCustodyInformation(String custodyInformation) { this.custodyInformation = custodyInformation; }
    public String getNameOfHolder() { return nameOfHolder; }
    public void setNameOfHolder(String nameOfHolder) { this.nameOfHolder = nameOfHolder; }
    public String getFullDateOfBirth() { return fullDateOfBirth; }
    public void setFullDateOfBirth(String fullDateOfBirth) { this.fullDateOfBirth = fullDateOfBirth; }
    public String getPersonalNumber() { return personalNumber; }
    public void setPersonalNumber(String personalNumber) { this.personalNumber = personalNumber; }
    public String getPersonalSummary() { return personalSummary; }
    public void setPersonalSummary(String personalSummary) { this.personalSummary = personalSummary; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getTelephone() { return telephone; }
    public void setTelephone(String telephone) { this.telephone = telephone; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<String> getOtherNames() { return otherNames; }
    public void setOtherNames(List<String> otherNames) { this.otherNames = otherNames; }
    public List<String> getOtherValidTDNumbers() { return otherValidTDNumbers; }
    public void setOtherValidTDNumbers(List<String> otherValidTDNumbers) { this.otherValidTDNumbers = otherValidTDNumbers; }
    public List<String> getPermanentAddress() { return permanentAddress; }
    public void setPermanentAddress(List<String> permanentAddress) { this.permanentAddress = permanentAddress; }
    public List<String> getPlaceOfBirth() { return placeOfBirth; }
    public void setPlaceOfBirth(List<String> placeOfBirth) { this.placeOfBirth = placeOfBirth; }
    public List<Integer> getTagPresenceList() { return tagPresenceList; }
    public void setTagPresenceList(List<Integer> tagPresenceList) { this.tagPresenceList = tagPresenceList; }
    public byte[] getProofOfCitizenship() { return proofOfCitizenship; }
    public void setProofOfCitizenship(byte[] proofOfCitizenship) { this.proofOfCitizenship = proofOfCitizenship; }
    public int getTag() { return tag; }
    public void setTag(int tag) { this.tag = tag; }
}
