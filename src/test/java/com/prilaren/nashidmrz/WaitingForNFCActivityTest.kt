/*
 * Launches WaitingForNFCActivity with the e-passport document type and an NFC tag for a ChipCard
 * that holds no files, while a BackendServer on loopback answers the SDK's calls. The test waits
 * until the activity starts another one and expects SelectDocumentActivity, the same target
 * ServerJobsTest expects after the server refuses a key.
 */
package com.prilaren.nashidmrz

import android.content.Intent
import android.nfc.NfcAdapter
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import chip.ChipCard
import chip.ShadowIsoDep
import com.prilaren.nashidmrz.mrtd2.activity.SelectDocumentActivity
import com.prilaren.nashidmrz.mrtd2.activity.WaitingForNFCActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start: the NFC screen against the server and chip stand-ins, handed a tag. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowIsoDep::class])
class WaitingForNFCActivityTest {
    @Test
    fun aTagRunsTheKeyCheckWhichRestartsAtDocumentSelection() {
        val server = BackendServer()
        // This server belongs to the single test, so the finally block stops it even when an
        // assertion fails.
        try {
            useBackend(server)
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(app, WaitingForNFCActivity::class.java)
                .putExtra(app.getString(R.string.doc_key), app.getString(R.string.e_passport))
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowIsoDep.tagFor(ChipCard("AB1234567", "740812", "301231", null)))
            val activity = Robolectric.buildActivity(WaitingForNFCActivity::class.java, intent).setup().get()
            await { shadowOf(activity).peekNextStartedActivity() != null }
            val started = shadowOf(activity).nextStartedActivity.component!!.className
            // The first child of the content view is cast to TextView, so a layout with any other
            // root throws here. Its text is only printed, not asserted.
            val shown = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
            println("WaitingForNFCActivity shows \"${shown.text}\", then starts $started")
            assertEquals(SelectDocumentActivity::class.java.name, started)
        } finally {
            server.stop()
        }
    }
}
