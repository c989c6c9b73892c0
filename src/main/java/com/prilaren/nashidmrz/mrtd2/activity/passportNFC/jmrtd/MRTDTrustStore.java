package com.prilaren.nashidmrz.mrtd2.activity.passportNFC.jmrtd;

/**
 * The trust anchors handed to a chip read; it holds none, as the read checks no certificates.
 */
public class MRTDTrustStore {
}
