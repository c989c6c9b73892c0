/*
 * Drives WaitingForNFCViewModel.readData against a ChipCard that ShadowIsoDep wraps as an IsoDep
 * tag, then polls the view model's LiveData with await and settle. read builds a card keyed by
 * document number, birth date and expiry, loads the given data groups into it, and starts the read
 * with a BACKey whose birth date can differ from the card's. The tests cover a full read, a card
 * without DG10, a key the card rejects, and a cancel issued while the read runs.
 */
package com.prilaren.nashidmrz

import android.nfc.tech.IsoDep
import android.os.Looper
import chip.ChipCard
import chip.ShadowIsoDep
import com.prilaren.nashidmrz.id_card.jmrtd.BACKey
import com.prilaren.nashidmrz.mrtd2.activity.viewmodel.WaitingForNFCViewModel
import com.prilaren.nashidmrz.mrtd2.resultcallback.callbackclass.DocumentImages
import net.sf.scuba.tlv.TLVUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowIsoDep::class])
class IdCardReadTest {
    // The card's data groups; DG2's fields hold the face as Base64 text under 0x6205.
    private val files = mapOf(
        1 to TLVUtil.wrapDO(0x61, "holder".toByteArray()),
        2 to TLVUtil.wrapDO(0x75, TLVUtil.wrapDO(0x6201, "1".toByteArray()) +
                TLVUtil.wrapDO(0x6205, Base64.getEncoder().encode(jpeg()))),
        4 to TLVUtil.wrapDO(0x76, "dg4".toByteArray()),
        6 to TLVUtil.wrapDO(0x66, "dg6".toByteArray()),
        10 to TLVUtil.wrapDO(0x6A, "dg10".toByteArray()),
        11 to TLVUtil.wrapDO(0x6B, "dg11".toByteArray()),
        13 to TLVUtil.wrapDO(0x6D, "dg13".toByteArray()))

    /**
     * dateOfBirth changes only the BACKey, while the card always derives its BAC seed from 900101,
     * so any other value makes the card's EXTERNAL AUTHENTICATE answer 6300.
     */
    private fun read(files: Map<Int, ByteArray>, dateOfBirth: String = "900101"): WaitingForNFCViewModel {
        val card = ChipCard("AB1234567", "900101", "301231", null)
        files.forEach { (dataGroup, content) -> card.file(dataGroup, content) }
        val viewModel = WaitingForNFCViewModel(RuntimeEnvironment.getApplication())
        viewModel.readData(IsoDep.get(ShadowIsoDep.tagFor(card)), BACKey("AB1234567", dateOfBirth, "301231"))
        return viewModel
    }

    @Test
    fun readStoresEachDataGroupAndTheFace() {
        val viewModel = read(files)
        await { viewModel.showResult.value == true }
        assertEquals(100, viewModel.mrtdPercentage.value)
        assertNull(viewModel.showError.value)
        // The read's outputs are checked on Utility, LivenessData and DocumentImages, each reached
        // through getInstance, rather than on the view model.
        val utility = Utility.getInstance()
        val stored = listOf(utility.dgFile1, utility.dgFile2, utility.dgFile4, utility.dgFile6,
            utility.dgFile10, utility.dgFile11, utility.dgFile13)
        // Each stored file must equal, byte for byte, what was loaded into the card, in the
        // data-group order 1, 2, 4, 6, 10, 11, 13.
        assertArrayEquals(listOf(1, 2, 4, 6, 10, 11, 13).map { files[it] }.toTypedArray(), stored.toTypedArray())
        // Both image holders must be filled from the face carried in DG2.
        assertNotNull(LivenessData.getInstance().nfcBitmap)
        assertNotNull(DocumentImages.getInstance().nfcPhoto)
    }

    @Test
    fun aCardWithoutDg10ReportsItAndStillEnds() {
        // Without DG10, the card answers a SELECT of file 0x010A with 6A82. The read must still
        // reach showResult true, put the DG10 message in showError and leave dgFile10 null.
        val viewModel = read(files - 10)
        await { viewModel.showResult.value == true }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_dg10_is_null), viewModel.showError.value)
        assertNull(Utility.getInstance().dgFile10)
    }

    @Test
    fun aWrongKeyEndsWithAnErrorAndNoResult() {
        val viewModel = read(files, dateOfBirth = "900102")
        await { viewModel.showError.value != null }
        assertTrue(viewModel.showError.value!!.startsWith("An error occurred: "))
        // settle runs the looper for another second, so that a late showResult post would show
        // before the check.
        settle()
        assertEquals(false, viewModel.showResult.value)
    }

    @Test
    fun cancelDuringAReadKeepsItsResultFromBeingApplied() {
        val viewModel = read(files)
        // idle first runs whatever readData has posted to the main thread so far, so the cancel
        // comes after the read has started.
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.cancelNfcRead()
        // The read still reaches 85 after the cancel. The test then expects 85 to stay and
        // showResult to stay false, so the final result must be dropped.
        await { viewModel.mrtdPercentage.value == 85 }
        settle()
        assertEquals(false, viewModel.showResult.value)
        assertEquals(85, viewModel.mrtdPercentage.value)
    }
}
