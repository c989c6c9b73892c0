/*
 * Runs a native glare check on a bitmap; the engine library is loaded once, when the class
 * initializes.
 */
package com.prilaren.nashidmrz.mrtd2.activity;

import android.graphics.Bitmap;

public class GlareDetector {
    static {
        System.loadLibrary("engine");
    }

    public static native boolean isGlareDetected(Bitmap imageBitmap);
}
