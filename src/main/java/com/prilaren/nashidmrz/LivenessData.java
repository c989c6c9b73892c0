package com.prilaren.nashidmrz;

import android.graphics.Bitmap;

/**
 * What the liveness step takes from the NFC step: the chip's face and the document number.
 */
public class LivenessData {
    private static final LivenessData instance = new LivenessData();
    private Bitmap nfcBitmap;
    private String passportNumber;

    public static LivenessData getInstance() {
        return instance;
    }

    public Bitmap getNfcBitmap() { return nfcBitmap; }
    public void setNfcBitmap(Bitmap nfcBitmap) { this.nfcBitmap = nfcBitmap; }
    public String getPassportNumber() { return passportNumber; }
    public void setPassportNumber(String passportNumber) { this.passportNumber = passportNumber; }
}
