/*
 * Waits for an NFC tag and drives the chip read through WaitingForNFCViewModel. onCreate ties the
 * view model's LiveData to a single status TextView, then treats the launching intent as a new
 * one, so a tag that started the screen is read at once. While the screen is in front, foreground
 * dispatch sends each later tag back to this same instance through onNewIntent. onNewIntent stores
 * the tag's IsoDep in TagProvider before asking the view model to validate.
 */
package com.prilaren.nashidmrz.mrtd2.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.widget.TextView

import com.prilaren.nashidmrz.R
import com.prilaren.nashidmrz.mrtd2.BitiAndroid.TagProvider
import com.prilaren.nashidmrz.mrtd2.activity.viewmodel.WaitingForNFCViewModel

/**
 * The NFC screen: builds WaitingForNFCViewModel, hands it each tag and shows the read's progress.
 * The host app starts it with the selected document under the doc_key extra.
 */
class WaitingForNFCActivity : Activity() {
    private lateinit var viewModel: WaitingForNFCViewModel
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = TextView(this)
        setContentView(status)
        viewModel = WaitingForNFCViewModel(application)
        // A missing doc_key extra becomes an empty string rather than null.
        viewModel.setSelectedDoc(intent.getStringExtra(getString(R.string.doc_key)) ?: "")
        viewModel.setNfcEnabled(NfcAdapter.getDefaultAdapter(this)?.isEnabled == true)
        viewModel.mrtdPercentage.observeForever { show() }
        viewModel.showError.observeForever { show() }
        // The liveness check starts only when showResult turns true; a false value does nothing.
        viewModel.showResult.observeForever { if (it) viewModel.validateLivenessUser(this) }
        viewModel.callNFCStatus()
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without a tag return here, which includes the launching intent when no tag
        // started the screen.
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return
        TagProvider.setTag(IsoDep.get(tag))
        viewModel.validateUser(this)
    }

    // Tags reach this screen while it is in front.
    override fun onResume() {
        super.onResume()
        // SINGLE_TOP makes the dispatched tag intent reach onNewIntent of this instance instead of
        // starting a new copy of the screen.
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        NfcAdapter.getDefaultAdapter(this)?.enableForegroundDispatch(
            this, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), null, null
        )
    }

    override fun onPause() {
        super.onPause()
        NfcAdapter.getDefaultAdapter(this)?.disableForegroundDispatch(this)
    }

    override fun onDestroy() {
        // Any read still in progress is cancelled before the screen is torn down.
        viewModel.cancelNfcRead()
        super.onDestroy()
    }

    private fun show() {
        status.text = "${viewModel.mrtdPercentage.value}%\n${viewModel.showError.value ?: ""}"
    }
}
