package com.prilaren.nashidmrz.mrtd2.BitiAndroid;

import android.nfc.tech.IsoDep;

/**
 * Keeps the IsoDep of the last NFC tag that reached the app.
 */
public class TagProvider {
    private static IsoDep tag;

    public static IsoDep getTag() {
        return tag;
    }

    public static void setTag(IsoDep tag) {
        TagProvider.tag = tag;
    }
}
