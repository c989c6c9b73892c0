/*
 * Tests GlareDetector.isGlareDetected on a 100 x 100 ARGB bitmap under Robolectric. A uniform
 * mid-grey image must not count as glare. The same image with a 30 x 30 near-white block drawn
 * into it at offset 10, 10 must count as glare.
 */
package com.prilaren.nashidmrz

import android.graphics.Bitmap
import android.graphics.Color
import com.prilaren.nashidmrz.mrtd2.activity.GlareDetector
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlareDetectorTest {
    @Test
    fun aWhitePatchIsGlareAndEvenGreyIsNot() {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(128, 128, 128))
        assertFalse(GlareDetector.isGlareDetected(bitmap))

        // 30 x 30 near-white pixels: 9 % of the image.
        bitmap.setPixels(IntArray(900) { Color.rgb(250, 245, 255) }, 0, 30, 10, 10, 30, 30)
        assertTrue(GlareDetector.isGlareDetected(bitmap))
    }
}
