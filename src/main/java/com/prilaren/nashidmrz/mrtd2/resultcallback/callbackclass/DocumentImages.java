package com.prilaren.nashidmrz.mrtd2.resultcallback.callbackclass;

import android.graphics.Bitmap;

/**
 * The document images handed back to the host app; the NFC photo is the chip's face.
 */
public class DocumentImages {
    private static final DocumentImages instance = new DocumentImages();
    private Bitmap nfcPhoto;

    public static DocumentImages getInstance() {
        return instance;
    }

    public Bitmap getNfcPhoto() { return nfcPhoto; }
    public void setNfcPhoto(Bitmap nfcPhoto) { this.nfcPhoto = nfcPhoto; }
}
