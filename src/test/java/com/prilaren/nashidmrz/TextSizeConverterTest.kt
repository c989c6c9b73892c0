/*
 * Checks TextSizeConverter's unit conversions and status-bar helpers on a SelectDocumentActivity
 * under the hdpi qualifier, which gives a density of 1.5. Each test builds the activity fully with
 * setup() and passes it to a new converter. The second test sets FULLSCREEN on the decor view
 * first. It then requires each colour change to add the light-status-bar flag without dropping
 * FULLSCREEN.
 */
package com.prilaren.nashidmrz

import android.graphics.Color
import android.view.View
import com.prilaren.nashidmrz.mrtd2.activity.SelectDocumentActivity
import com.prilaren.nashidmrz.mrtd2.activity.TextSizeConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "hdpi")
class TextSizeConverterTest {
    @Test
    fun sizesFollowTheScaledDensity() {
        val activity = Robolectric.buildActivity(SelectDocumentActivity::class.java).setup().get()
        val converter = TextSizeConverter(activity)
        // At a scale of 1.5, 30 px is 20 sp and 20 sp is 30 px, checked both ways.
        assertEquals(20f, converter.pxToSp(30f), 0.001f)
        assertEquals(30f, converter.spToPx(20f), 0.001f)
        assertEquals(20f, converter.convertPixelsToSp(30f), 0.001f)
        // 7 x 1.5 = 10.5. Each integer helper must give 11 from it, and getTextSize must give 11
        // as a float.
        assertEquals(11, converter.getWidth(7))
        assertEquals(11, converter.getHeight(7))
        assertEquals(11, converter.getPaddingORMarginValue(7))
        assertEquals(11, converter.calculateRadius(7))
        assertEquals(11f, converter.getTextSize(7), 0f)
    }

    @Test
    fun statusBarColoursKeepTheFlagsAlreadySet() {
        val activity = Robolectric.buildActivity(SelectDocumentActivity::class.java).setup().get()
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        val converter = TextSizeConverter(activity)
        val expected = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        converter.changeStatusBarColor(activity)
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        // Masking with the expected flags checks that both are set and ignores any others.
        assertEquals(expected, decorView.systemUiVisibility and expected)

        converter.changeProgressStatusBarColor(activity)
        assertEquals(activity.getColor(R.color.loader_back), activity.window.statusBarColor)
        assertEquals(expected, decorView.systemUiVisibility and expected)
    }
}
