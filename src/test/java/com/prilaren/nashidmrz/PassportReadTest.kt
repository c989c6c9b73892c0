/*
 * Runs WaitingForNFCViewModel.readPassportNfc against a ChipCard built from JMRTD-encoded data
 * groups and checks the eDocument that results. chip() encodes a TD3 MRZ in DG1, a JPEG face in
 * DG2, the same JPEG as a signature mark in DG7, and personal and document extras in DG11 and
 * DG12. It also puts chip-authentication parameters in DG14 and an RSA public key in DG15, and
 * gives the card the private half of the chip-authentication key. read hands the view model only
 * the tag, so the document number and dates it needs for access come from Utility. One test
 * expects every parsed field; the other uses a wrong birth date and expects an empty error text
 * and no result.
 */
package com.prilaren.nashidmrz

import chip.ChipCard
import chip.ShadowIsoDep
import com.prilaren.nashidmrz.mrtd2.activity.viewmodel.WaitingForNFCViewModel
import com.prilaren.nashidmrz.mrtd2.passportutils.DocType
import net.sf.scuba.data.Gender
import org.jmrtd.Util
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.DisplayedImageInfo
import org.jmrtd.lds.ImageInfo
import org.jmrtd.lds.SecurityInfo
import org.jmrtd.lds.icao.DG11File
import org.jmrtd.lds.icao.DG12File
import org.jmrtd.lds.icao.DG14File
import org.jmrtd.lds.icao.DG15File
import org.jmrtd.lds.icao.DG1File
import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.icao.DG7File
import org.jmrtd.lds.icao.MRZInfo
import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.security.KeyPairGenerator
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.RSAPublicKey
import java.security.spec.ECGenParameterSpec

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowIsoDep::class])
class PassportReadTest {
    /**
     * The card keeps the private key of this secp256r1 pair for ECDH, and DG14 publishes its
     * public key. The curve comes from the Bouncy Castle provider returned by JMRTD's Util.
     */
    private val chipAuthenticationKey = KeyPairGenerator.getInstance("EC", Util.getBouncyCastleProvider())
        .apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    /**
     * Only the public key is kept: it goes into DG15 and is later compared by modulus with the
     * document's rsaPublicKey.
     */
    private val activeAuthenticationKey = KeyPairGenerator.getInstance("RSA")
        .apply { initialize(1024) }.generateKeyPair().public as RSAPublicKey

    private fun chip(): ChipCard {
        val image = jpeg()
        // The assertions expect ANNA<MARIA back as the name "ANNA MARIA", and the yyMMdd dates
        // 740812 and 301231 back as 12/08/1974 and 31/12/2030.
        val mrz = MRZInfo.createTD3MRZInfo("P", "UTO", "ERIKSSON", "ANNA<MARIA", "AB1234567", "UTO",
            "740812", Gender.FEMALE, "301231", "")
        // Only the gender, the 8 x 8 size and the JPEG bytes carry values; the other arguments are
        // zeros and empty arrays.
        val face = FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.UNSPECIFIED, 0, 0, 0, intArrayOf(0, 0, 0),
            intArrayOf(0, 0, 0), 0, 0, 0, 0, 0, arrayOf(), 8, 8, ByteArrayInputStream(image), image.size,
            FaceImageInfo.IMAGE_DATA_TYPE_JPEG)
        // DG14 announces version-1 ECDH chip authentication with 3DES, the only kind ChipCard
        // answers, and gives the public key that matches the card's private key.
        val securityInfos = listOf(
            ChipAuthenticationInfo(SecurityInfo.ID_CA_ECDH_3DES_CBC_CBC, ChipAuthenticationInfo.VERSION_1),
            ChipAuthenticationPublicKeyInfo(chipAuthenticationKey.public))
        // ChipCard stores each data group under 0x0100 plus its number, so DG14, for example, sits
        // at 0x010E.
        return ChipCard("AB1234567", "740812", "301231", chipAuthenticationKey.private as ECPrivateKey)
            .file(1, DG1File(mrz).encoded)
            .file(2, DG2File(listOf(FaceInfo(listOf(face)))).encoded)
            .file(7, DG7File(listOf(DisplayedImageInfo(ImageInfo.TYPE_SIGNATURE_OR_MARK, image))).encoded)
            .file(11, DG11File("ERIKSSON<<ANNA<MARIA", null, "7408121234", "19740812", listOf("ZENITH"), null,
                null, "PILOT", null, null, null, null, null).encoded)
            .file(12, DG12File("UTOPIA", "20200115", null, null, null, null, null, "20200110093000", "SN-0042").encoded)
            .file(14, DG14File(securityInfos).encoded)
            .file(15, DG15File(activeAuthenticationKey).encoded)
    }

    private fun read(dateOfBirth: String): WaitingForNFCViewModel {
        // The card derives its BAC key from AB1234567, 740812 and 301231, so the read opens the
        // card only when these three values match.
        Utility.getInstance().setPassportNumber("AB1234567")
        Utility.getInstance().setDateOfBirth(dateOfBirth)
        Utility.getInstance().setExpiryDate("301231")
        val viewModel = WaitingForNFCViewModel(RuntimeEnvironment.getApplication())
        viewModel.readPassportNfc(ShadowIsoDep.tagFor(chip()))
        return viewModel
    }

    @Test
    fun readFillsTheDocument() {
        val viewModel = read("740812")
        await { viewModel.showResult.value == true }
        val document = viewModel.eDocument
        val person = document.personDetails
        assertEquals(DocType.PASSPORT, document.docType)
        assertEquals("ANNA MARIA", person.name)
        assertEquals("ERIKSSON", person.surname)
        assertEquals("12/08/1974", person.birthDate)
        assertEquals("31/12/2030", person.expiryDate)
        assertEquals("AB1234567", person.serialNumber)
        assertEquals("UTO", person.nationality)
        assertEquals("FEMALE", person.gender)
        assertTrue(person.isDigitalSigVerification)
        assertNotNull(person.faceImage)
        assertNotNull(person.signature)
        // DG11's full date 19740812 must come back as 12/08/1974, next to its profession and its
        // one-element place-of-birth list.
        assertEquals("12/08/1974", document.additionalPersonDetails.fullDateOfBirth)
        assertEquals("PILOT", document.additionalPersonDetails.profession)
        assertEquals(listOf("ZENITH"), document.additionalPersonDetails.placeOfBirth)
        // From DG12 the issuing authority, the issue date 20200115 (expected as 15/01/2020) and
        // the device serial number are checked; its other timestamp is not.
        assertEquals("UTOPIA", document.additionalDGFiles.issueingAuthority)
        assertEquals("15/01/2020", document.additionalDGFiles.dateOfIssue)
        assertEquals("SN-0042", document.additionalDGFiles.personalizationDeviceSerialNumber)
        // The DG15 key is compared by modulus only.
        assertEquals(activeAuthenticationKey.modulus, document.rsaPublicKey.modulus)
    }

    @Test
    fun aWrongDateOfBirthShowsAnErrorAndNoResult() {
        // 740813 is one day off the card's 740812, so BAC fails. The read must end with an empty,
        // non-null error text and showResult false.
        val viewModel = read("740813")
        await { viewModel.showError.value != null }
        assertEquals("", viewModel.showError.value)
        assertEquals(false, viewModel.showResult.value)
    }
}
