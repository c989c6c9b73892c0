package com.prilaren.nashidmrz.mrtd2.activity.passportNFC.jmrtd;

/**
 * The verdict of chip authentication (CA); NOT_PRESENT when the chip offers no CA key.
 */
public class VerificationStatus {

    public enum Verdict { SUCCEEDED, FAILED, NOT_PRESENT }

    private Verdict ca = Verdict.NOT_PRESENT;

    public Verdict getCa() { return ca; }
    public void setCa(Verdict ca) { this.ca = ca; }
}
