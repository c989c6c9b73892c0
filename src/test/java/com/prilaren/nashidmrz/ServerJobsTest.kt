/*
 * Tests the WaitingForNFCViewModel calls that reach the network, against one BackendServer on a
 * loopback port that all tests in the class share. The server starts in @BeforeClass and stops in
 * @AfterClass. Before each test, useBackend points the SDK's base URLs, register token and company
 * UUID at it, which also undoes the wrong token the second test sets. The NFC-status tests read
 * the company's settings back from LiveData. The key-check test runs validateUser and
 * validateLivenessUser, each on a fresh SkipNFCLivenessActivity, and expects the refused key to
 * restart the flow.
 */
package com.prilaren.nashidmrz

import android.app.Activity
import android.content.Intent
import backend.BackendServer
import com.prilaren.nashidmrz.mrtd2.activity.SelectDocumentActivity
import com.prilaren.nashidmrz.mrtd2.activity.SkipNFCLivenessActivity
import com.prilaren.nashidmrz.mrtd2.activity.viewmodel.WaitingForNFCViewModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = BackendServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointAtServer() = useBackend(server)

    @Test
    fun nfcStatusTakesTheCompanysSettings() {
        val viewModel = WaitingForNFCViewModel(RuntimeEnvironment.getApplication())
        viewModel.callNFCStatus()
        // maxTry reaching 3 shows that the company's settings were applied; skipNFC from the same
        // answer must then be true.
        await { viewModel.maxTry.value == 3 }
        assertEquals(true, viewModel.skipNFC.value)
    }

    @Test
    fun nfcStatusWithAWrongTokenChangesNothing() {
        // BackendServer answers 401 when the Bearer token differs from the company's, so the
        // defaults 0 and false must remain; settle stands in for await because there is no change
        // to wait for.
        NashidSDK.getInstance().setRegisterToken("not-the-token")
        val viewModel = WaitingForNFCViewModel(RuntimeEnvironment.getApplication())
        viewModel.callNFCStatus()
        settle()
        assertEquals(0, viewModel.maxTry.value)
        assertEquals(false, viewModel.skipNFC.value)
    }

    @Test
    fun refusedKeyChecksRestartAtDocumentSelection() {
        val checks = listOf<(WaitingForNFCViewModel, Activity) -> Unit>(
            { viewModel, activity -> viewModel.validateUser(activity) },
            { viewModel, activity -> viewModel.validateLivenessUser(activity) })
        for (check in checks) {
            // Each check gets its own activity, so the started-activity queue holds only what that
            // check launches.
            val activity = Robolectric.buildActivity(SkipNFCLivenessActivity::class.java).setup().get()
            check(WaitingForNFCViewModel(activity.application), activity)
            await { shadowOf(activity).peekNextStartedActivity() != null }
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(SelectDocumentActivity::class.java.name, started.component!!.className)
            // The flags are compared exactly: the restart must clear the task, and any extra flag
            // fails the test.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
        }
    }
}
