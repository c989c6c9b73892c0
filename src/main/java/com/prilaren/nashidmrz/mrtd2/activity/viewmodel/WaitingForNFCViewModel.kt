/*
 * Drives the NFC reading screen. It holds the document details and the read state as LiveData for
 * an activity to observe, asks the server whether NFC may be skipped, and checks an action key
 * before any chip is read. Passports go to NFCDocumentTag, and the returned Passport is copied
 * into eDocument. ID cards get BAC on an OmanCardService on the IO dispatcher, and each data group
 * is stored in the Utility singleton. Both paths report progress through mrtdPercentage, failures
 * through showError and completion through showResult, and validateLivenessUser then checks a
 * second key before opening the liveness screen.
 */
package com.prilaren.nashidmrz.mrtd2.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Base64
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.prilaren.nashidmrz.LivenessData
import com.prilaren.nashidmrz.NashidSDK
import com.prilaren.nashidmrz.OtherConstant
import com.prilaren.nashidmrz.R
import com.prilaren.nashidmrz.Utility
import com.prilaren.nashidmrz.id_card.jmrtd.BACKey
import com.prilaren.nashidmrz.id_card.jmrtd.BACKeySpec
import com.prilaren.nashidmrz.id_card.omn.OmanCardDG2File
import com.prilaren.nashidmrz.id_card.omn.OmanCardService
import com.prilaren.nashidmrz.mrtd2.activity.SelectDocumentActivity
import com.prilaren.nashidmrz.mrtd2.activity.SkipNFCLivenessActivity
import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.NFCDocumentTag
import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.data.Passport
import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.jmrtd.MRTDTrustStore
import com.prilaren.nashidmrz.mrtd2.activity.passportNFC.jmrtd.VerificationStatus
import com.prilaren.nashidmrz.mrtd2.BitiAndroid.TagProvider
import com.prilaren.nashidmrz.mrtd2.passportutils.AdditionalDGFiles
import com.prilaren.nashidmrz.mrtd2.passportutils.AdditionalPersonDetails
import com.prilaren.nashidmrz.mrtd2.passportutils.DateUtil
import com.prilaren.nashidmrz.mrtd2.passportutils.DocType
import com.prilaren.nashidmrz.mrtd2.passportutils.EDocument
import com.prilaren.nashidmrz.mrtd2.passportutils.PersonDetails
import com.prilaren.nashidmrz.mrtd2.resultcallback.callbackclass.DocumentImages
import com.prilaren.nashidmrz.networking.APIClient
import com.prilaren.nashidmrz.networking.APIInterface
import com.prilaren.nashidmrz.networking.models.ValidationResponse

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.sf.scuba.data.Gender
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException

import okhttp3.ResponseBody

import org.jmrtd.CardServiceProtocolException
import org.jmrtd.PassportService
import org.jmrtd.lds.icao.MRZInfo
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WaitingForNFCViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Log tag used by the logging calls in this class; validateUser declares a local tag of its
     * own that hides this field inside that callback.
     */
    val tag = "WaitingForNFCViewModel1"
    private val _selectedDoc = MutableLiveData("")
    private val _passportNumber = MutableLiveData("")
    private val _dateOfBirth = MutableLiveData("")
    private val _dateOfExpiration = MutableLiveData("")
    private val _skipNFC = MutableLiveData(false)
    /**
     * Retry limit taken from the server's max_try field in callNFCStatus; it stays 0 until that
     * call succeeds.
     */
    private val _maxTry = MutableLiveData(0)
    private val _isInternetAvailable = MutableLiveData(false)
    /**
     * Internal so code elsewhere in the module can write it directly; validateUser sets it to true
     * once the action key is accepted.
     */
    internal val _isApiCalled = MutableLiveData(false)
    private val _isNfcEnabled = MutableLiveData(false)
    /**
     * Set to true when a read starts after key validation, so the activity can show its reading
     * dialog.
     */
    val showDialogEvent = MutableLiveData<Boolean>()
    /**
     * Holds an error key or message; null means no error, and the read callbacks may post an empty
     * string, "card" or a resource string.
     */
    private val _showError = MutableLiveData<String?>(null)
    private val _mrtdPercentage = MutableLiveData(0)
    private val _showResult = MutableLiveData(false)
    /**
     * Filled only by the passport path in readPassportNfc; the ID card path writes its data groups
     * to Utility instead.
     */
    val eDocument = EDocument()
    /**
     * Collects the Disposable of each passport read so it can be disposed of together with the
     * others.
     */
    val disposable = CompositeDisposable()
    val selectedDoc: LiveData<String> get() = _selectedDoc
    val passportNumber: LiveData<String> get() = _passportNumber
    val dateOfBirth: LiveData<String> get() = _dateOfBirth
    val dateOfExpiration: LiveData<String> get() = _dateOfExpiration
    val skipNFC: LiveData<Boolean> get() = _skipNFC
    val maxTry: LiveData<Int> get() = _maxTry
    val isInternetAvailable: LiveData<Boolean> get() = _isInternetAvailable
    val isApiCalled: LiveData<Boolean> get() = _isApiCalled
    val isNfcEnabled: LiveData<Boolean> get() = _isNfcEnabled
    val showError: LiveData<String?> get() = _showError
    val showResult: LiveData<Boolean> get() = _showResult
    val mrtdPercentage: LiveData<Int> get() = _mrtdPercentage
    /**
     * Replaced with a fresh scope by each ID card read, so cancelNfcRead cancels only the scope of
     * the latest read.
     */
    internal lateinit var coroutineScope: CoroutineScope

    init {
        // Resets the shared skip flag each time the view model is built, so a value from an
        // earlier session does not carry over into validateLivenessUser.
        OtherConstant.getInstance().setSkipNFC(false)
        // Prefills the key fields from the values already held by Utility; the BAC key and the MRZ
        // are later built from these three.
        _passportNumber.value = Utility.getInstance().getPassportNumber()
        _dateOfBirth.value = Utility.getInstance().getDateOfBirth()
        _dateOfExpiration.value = Utility.getInstance().getExpiryDate()
        // Created here so cancelNfcRead and validateUser can call cancel before any ID card read
        // has replaced this scope.
        coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    }

    fun setSelectedDoc(doc: String) {
        _selectedDoc.value = doc
    }

    fun setDateOfBirth(doc: String) {
        _dateOfBirth.value = doc
    }

    fun setSkipNFC(skipNFC: Boolean) {
        _skipNFC.value = skipNFC
    }

    fun setInternetConnection(isAvailable: Boolean) {
        _isInternetAvailable.value = isAvailable
    }

    fun setIsApiCalled(isApiCalled: Boolean) {
        _isApiCalled.value = isApiCalled
    }

    fun setNfcEnabled(isNfcEnabled: Boolean) {
        _isNfcEnabled.value = isNfcEnabled
    }

    // Fetches the skip-NFC flag and retry limit from the server
    fun callNFCStatus() {
        // getBaseURL is called once only as a probe: if the SDK has not set its base URL yet, the
        // access throws and the method returns before building a client.
        try {
            Log.d(tag, "callNFCStatus: ")
            NashidSDK.getInstance().getBaseURL()
        } catch (e: UninitializedPropertyAccessException) {
            e.printStackTrace()
            return
        }
        APIClient.getEmployeeTkenClient(
            NashidSDK.getInstance().getBaseURL(),
            NashidSDK.getInstance().getRegisterToken()
        )
            .create(APIInterface::class.java)
            .callNFCStatus(NashidSDK.getInstance().getCompanyUUID())
            .enqueue(object : Callback<ResponseBody?> {
                // Retrofit delivers this callback on the main thread, which is why the LiveData
                // can be set with value rather than postValue.
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // A missing body, malformed JSON or a missing data, skip_nfc or max_try key
                    // all land in the catch, and both LiveData keep their previous values.
                    try {
                        val jsonResponse = response.body()!!.string()
                        val jsonObject = JSONObject(jsonResponse)
                        if (response.isSuccessful) {
                            val data = jsonObject.getJSONObject("data")
                            val skipNFC = data.getBoolean("skip_nfc")
                            val maxTry = data.getInt("max_try")
                            // For example, a body of {"data":{"skip_nfc":true,"max_try":3}} sets
                            // maxTry to 3 and skipNFC to true.
                            _maxTry.value = maxTry
                            _skipNFC.value = skipNFC
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A network failure changes no state, so skipNFC and maxTry keep their defaults of
                // false and 0.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                }
            })
    }

    /**
     * Validates the NFC action key, then starts the read that matches the selected document; any
     * response code other than 200 sends the user back to document selection.
     */
    fun validateUser(activity: Activity) {
        APIClient.getClient("validationKey", OtherConstant.getInstance().getMainBaseUrl())
            .create(APIInterface::class.java)
            .validateKey(getApplication<Application>().resources.getString(R.string.nfc_action))
            .enqueue(object : Callback<ValidationResponse?> {
                override fun onResponse(
                    call: Call<ValidationResponse?>,
                    response: Response<ValidationResponse?>
                ) {
                    // Any code but 200, including other 2xx codes, is treated as a rejected key.
                    if (response.code() != 200) {
                        val i = Intent(
                            activity,
                            SelectDocumentActivity::class.java
                        )
                        // set the new task and clear flags
                        i.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(i)
                    } else {
                        _isApiCalled.value = true
                        // A read is started only if NFC was reported enabled through setNfcEnabled
                        // before this response arrives; otherwise only isApiCalled changes.
                        if (isNfcEnabled.value == true) {
                            showDialogEvent.value = true
                            // Compared ignoring case, so the e-passport resource string matches
                            // whatever case the selected document string uses.
                            if (selectedDoc.value!!.equals(
                                    getApplication<Application>().getString(
                                        R.string.e_passport
                                    ), true
                                )
                            ) {
                                // The passport path needs the Tag, so it takes it from the stored
                                // provider object; the !! assumes a tag was stored before
                                // validation succeeded.
                                readPassportNfc(TagProvider.getTag()!!.getTag())
                            } else {
                                // The ID card path needs all three BAC inputs to be non-empty and
                                // a stored tag; if any check fails, nothing is read and no error
                                // is shown.
                                if (passportNumber.value!!.isNotEmpty()) {
                                    if (dateOfExpiration.value!!.isNotEmpty()) {
                                        if (dateOfBirth.value!!.isNotEmpty()) {
                                            val tag = TagProvider.getTag()
                                            if (tag != null) {
                                                // Argument order is document number, date of birth,
                                                // then date of expiry, matching the BACKey
                                                // constructor.
                                                val bacKey =
                                                    BACKey(
                                                        passportNumber.value,
                                                        dateOfBirth.value,
                                                        dateOfExpiration.value,
                                                    )
                                                // Cancels the scope of any earlier ID card read
                                                // before readData builds a new scope for this one.
                                                coroutineScope.cancel()
                                                readData(tag, bacKey)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A failed validation call leaves the screen as it is and starts no navigation.
                override fun onFailure(call: Call<ValidationResponse?>, t: Throwable) {
                }
            })
    }

    /**
     * Stops the ID card read running in the current scope; it does not touch passport reads, which
     * are held in disposable.
     */
    fun cancelNfcRead() {
        coroutineScope.cancel()
    }

    /**
     * Reads an e-passport chip through NFCDocumentTag and maps the returned Passport into
     * eDocument, reporting progress and errors through LiveData.
     */
    fun readPassportNfc(tagFromIntent: Tag?) {
        val mrtdTrustStore = MRTDTrustStore()
        // Only the document number and the two dates come from this view model; the other MRZ
        // fields are fixed literals, and the access key for the chip is built from those three
        // values.
        val mrzInfo = MRZInfo.createTD3MRZInfo(
            "P",
            "ESP",
            "DUMMY",
            "DUMMY",
            passportNumber.value,
            "ESP",
            dateOfBirth.value,
            Gender.MALE,
            dateOfExpiration.value,
            "DUMMY"
        )
        val nfcDocumentTag = NFCDocumentTag()
        // handleTag returns a Disposable for the running read; the callbacks below report its
        // progress, its result or one of its failure kinds.
        val readDisposable: Disposable = nfcDocumentTag.handleTag(getApplication<Application>(),
            tagFromIntent!!,
            mrzInfo,
            mrtdTrustStore,
            object : NFCDocumentTag.PassportCallback {
                override fun onProgresUpdate(progress: Int?) {
                    _mrtdPercentage.value = progress
                }

                override fun onPassportReadStart() {}
                override fun onPassportReadFinish() {}
                override fun onPassportRead(passport: Passport?) {
                    var docType = DocType.OTHER
                    val personDetails = PersonDetails()
                    val additionalPersonDetails = AdditionalPersonDetails()
                    val additionalDGFiles = AdditionalDGFiles()
                    val passportDetails = passport!!.getPersonDetails()
                    // Replaces MRZ filler characters with spaces and trims them, so a secondary
                    // identifier of "JOHN<PAUL<<" becomes "JOHN PAUL".
                    personDetails.setName(
                        passportDetails!!.getSecondaryIdentifier()!!.replace("<", " ").trim()
                    )
                    personDetails.setSurname(
                        passportDetails.getPrimaryIdentifier()!!.replace("<", " ").trim()
                    )
                    personDetails.setPersonalNumber(passportDetails.getOptionalData1())
                    personDetails.setGender(
                        passportDetails.getGender().toString()
                    )
                    personDetails.setBirthDate(
                        DateUtil.convertFromMrzDate(passportDetails.getDateOfBirth())
                    )
                    personDetails.setExpiryDate(
                        DateUtil.convertFromMrzDate(passportDetails.getDateOfExpiry())
                    )
                    personDetails.setSerialNumber(passportDetails.getDocumentNumber())
                    personDetails.setNationality(passportDetails.getNationality())
                    personDetails.setIssuerAuthority(passportDetails.getIssuingState())
                    // True only when the verdict returned by getCa() is SUCCEEDED; any other
                    // verdict is stored as false, and a null status object makes the !! throw.
                    personDetails.setDigitalSigVerification(passport.getVerificationStatus()!!.getCa() == VerificationStatus.Verdict.SUCCEEDED)
                    // The code tested here is the one passed to createTD3MRZInfo above, not one
                    // read back from the chip.
                    if ("I" == mrzInfo.getDocumentCode()) {
                        docType = DocType.ID_CARD
                    } else if ("P" == mrzInfo.getDocumentCode()) {
                        docType = DocType.PASSPORT
                    }
                    personDetails.setFaceImage(passport.getFace())
                    personDetails.setSignature(passport.getSignature())
                    if (passport.getAdditionalPersonDetails() != null) {
                        val passportAdditional = passport.getAdditionalPersonDetails()!!
                        additionalPersonDetails.setCustodyInformation(passportAdditional.getCustodyInformation())
                        additionalPersonDetails.setNameOfHolder(
                            passportAdditional.getNameOfHolder()!!.replace("null ", "")
                        )
                        additionalPersonDetails.setFullDateOfBirth(
                            DateUtil.convertFromMrzDateDG12(
                                passportAdditional.getFullDateOfBirth()
                            )
                        )
                        additionalPersonDetails.setOtherNames(passportAdditional.getOtherNames())
                        additionalPersonDetails.setOtherValidTDNumbers(passportAdditional.getOtherValidTDNumbers())
                        additionalPersonDetails.setPermanentAddress(passportAdditional.getPermanentAddress())
                        additionalPersonDetails.setPersonalNumber(passportAdditional.getPersonalNumber())
                        additionalPersonDetails.setPersonalSummary(passportAdditional.getPersonalSummary())
                        additionalPersonDetails.setPlaceOfBirth(passportAdditional.getPlaceOfBirth())
                        additionalPersonDetails.setProfession(passportAdditional.getProfession())
                        additionalPersonDetails.setProofOfCitizenship(passportAdditional.getProofOfCitizenship())
                        additionalPersonDetails.setTag(passportAdditional.getTag())
                        additionalPersonDetails.setTagPresenceList(passportAdditional.getTagPresenceList())
                        additionalPersonDetails.setTelephone(passportAdditional.getTelephone())
                        additionalPersonDetails.setTitle(passportAdditional.getTitle())
                        eDocument.setAdditionalPersonDetails(additionalPersonDetails)
                    } else {
                        // Without additional person details, the name is replaced by primary plus
                        // secondary identifier joined by a space, with no filler cleanup, so
                        // "SMITH" and "JOHN" give "SMITH JOHN".
                        personDetails.setName(
                            passportDetails.getPrimaryIdentifier() + " " +
                                    passportDetails.getSecondaryIdentifier()
                        )
                    }
                    // Security infos are written into additionalDGFiles, but that object reaches
                    // eDocument only inside the additional document details branch below.
                    if (passport.getDg14File() != null) {
                        additionalDGFiles.setSecurityInfos(passport.getDg14File()!!.getSecurityInfos().toString())
                    }
                    if (passport.getAdditionalDocumentDetails() != null) {
                        val additionalDocumentDetails =
                            passport.getAdditionalDocumentDetails()
                        additionalDGFiles.setIssueingAuthority(additionalDocumentDetails!!.getIssuingAuthority())
                        additionalDGFiles.setDateOfIssue(
                            DateUtil.convertFromMrzDateDG12(
                                additionalDocumentDetails.getDateOfIssue()
                            )
                        )
                        additionalDGFiles.setPersonalizationDeviceSerialNumber(
                            additionalDocumentDetails.getPersonalizationSystemSerialNumber()
                        )
                        additionalDGFiles.setPersonalizationTime(additionalDocumentDetails.getDateAndTimeOfPersonalization())
                        eDocument.setAdditionalDGFiles(additionalDGFiles)
                    }
                    eDocument.setRSAPublicKey(passport.getRsaPublicKey())
                    eDocument.setECDSAPublicKey(passport.getEcdsaPublicKey())
                    eDocument.setDocType(docType)
                    eDocument.setPersonDetails(personDetails)
                    // Set last, after every eDocument field has been assigned, so an observer that
                    // reacts to showResult reads a complete document.
                    _showResult.value = true
                }

                override fun onAccessDeniedException(exception: CardServiceProtocolException) {
                    // Access, BAC, PACE and general failures all post an empty string; only card
                    // exceptions post the distinct "card" value.
                    _showError.value = ""
                }

                override fun onBACDeniedException(exception: CardServiceProtocolException) {
                    _showError.value = ""
                }

                override fun onPACEException(exception: CardServiceProtocolException) {
                    _showError.value = ""
                }

                override fun onCardException(exception: CardServiceException) {
                    _showError.value = "card"
                }

                override fun onGeneralException(exception: Exception?) {
                    _showError.value = ""
                }
            })
        disposable.add(readDisposable)
    }

    /**
     * Result of one ID card read: percentage is 100 on success, and error is optional text for
     * showError.
     */
    data class ReadResult(
        val percentage: Int,
        val error: String? = null
    )

    /**
     * Scope without a SupervisorJob used only to launch readIdCardNfcData from readData.
     */
    private val readDataCoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Entry point of the ID card read; any exception thrown while starting the read is logged, not
     * rethrown.
     */
    fun readData(isoDep: IsoDep, bacKey: BACKeySpec) {
        readDataCoroutineScope.launch {
            try {
                readIdCardNfcData(isoDep, bacKey)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns as soon as the inner coroutine is launched; the read itself runs later in the new
     * scope.
     */
    private suspend fun readIdCardNfcData(isoDep: IsoDep, bacKey: BACKeySpec) {
        // A new scope is built on each call because validateUser cancels the previous one, and a
        // cancelled scope cannot launch again.
        coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        coroutineScope.launch {
            // The blocking chip read runs on the IO dispatcher, and the result comes back on Main
            // so value can be set directly.
            val result = withContext(Dispatchers.IO) {
                performNfcRead(isoDep, bacKey)
            }
            // A null result means performNfcRead already posted its own error, so nothing more is
            // updated here.
            result?.let {
                Log.d(tag, "readIdCardNfcData: ${result.percentage}")
                // showResult is set before the percentage, so on success both are set in one step
                // with the percentage ending at 100.
                if (it.percentage == 100) {
                    _showResult.value = true
                }
                _mrtdPercentage.value = it.percentage
                it.error?.let { errorMsg -> _showError.value = errorMsg }
            }
        }
    }

    /**
     * Opens a card service on the IsoDep, wraps it in an OmanCardService, selects the applet, runs
     * BAC with the given key and then reads data groups in a fixed order. Groups 1, 2, 4 and 6 are
     * required: an exception in any of them aborts the read and returns null. Groups 10, 11 and 13
     * each sit in their own try, so a failure there is logged and the read continues.
     */
    internal fun performNfcRead(isoDep: IsoDep, bacKey: BACKeySpec): ReadResult? {
        Log.d(tag, "performNfcRead: ")
        var omnCardService: OmanCardService? = null
        return try {
            // Both services must be opened in this order, and the applet must be selected before
            // doBAC, since every readFile after it depends on the access that BAC sets up.
            val isoSR = CardService.getInstance(isoDep)
            isoSR.open()
            omnCardService = OmanCardService(isoSR, PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, 224, false, false)
            omnCardService.open()
            omnCardService.sendSelectApplet(false)
            omnCardService.doBAC(bacKey)
            // postValue is used because this runs on an IO thread; LiveData may merge quick
            // successive posts, so an observer can skip intermediate percentages such as 20 or 35.
            _mrtdPercentage.postValue(5)

            val dgFile1 = omnCardService.readFile(1)
            // A null group posts an error but does not stop the read; the null is still stored in
            // Utility.
            if (dgFile1 == null) {
                _showError.postValue(getApplication<Application>().resources.getString(R.string.error_dg1_is_null))
            }
            Utility.getInstance().setDgFile1(dgFile1)
            _mrtdPercentage.postValue(20)

            val dgFile2 = omnCardService.readFile(2)
            if (dgFile2 == null) {
                _showError.postValue(getApplication<Application>().resources.getString(R.string.error_dg2_is_null))
            }
            Utility.getInstance().setDgFile2(dgFile2)

            // The face is parsed from the DG2 copy just stored in Utility, not from the local
            // variable.
            val omanCardDG2File = OmanCardDG2File(Utility.getInstance().getDgFile2())
            val faceBase64 = omanCardDG2File.getTagValue(0x6205)
            // Base64 decoding and the bitmap decode below throw on bad input, and that sends the
            // whole read to the outer catch.
            val decodedString = Base64.decode(faceBase64, Base64.DEFAULT)
            val imageFromBase64 =
                BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            LivenessData.getInstance().setNfcBitmap(imageFromBase64)
            // The bytes are decoded a second time, so LivenessData and DocumentImages each hold
            // their own Bitmap object.
            DocumentImages.getInstance().setNfcPhoto(
                BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            )
            _mrtdPercentage.postValue(35)

            val dgFile4 = omnCardService.readFile(4)
            if (dgFile4 == null) {
                _showError.postValue(getApplication<Application>().resources.getString(R.string.error_dg4_is_null))
            }
            Utility.getInstance().setDgFile4(dgFile4)
            _mrtdPercentage.postValue(50)

            val dgFile6 = omnCardService.readFile(6)
            if (dgFile6 == null) {
                _showError.postValue(getApplication<Application>().resources.getString(R.string.error_dg6_is_null))
            }
            Utility.getInstance().setDgFile6(dgFile6)
            _mrtdPercentage.postValue(65)

            // Group 10 is optional here: an exception while reading it is logged and progress
            // still moves to 75.
            try {
                val dgFile10 = omnCardService.readFile(10)
                if (dgFile10 == null) {
                    _showError.postValue(getApplication<Application>().resources.getString(R.string.error_dg10_is_null))
                }
                Utility.getInstance().setDgFile10(dgFile10)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            _mrtdPercentage.postValue(75)

            try {
                val dgFile11 = omnCardService.readFile(11)
                if (dgFile11 == null) {
                    _showError.postValue(getApplication<Application>().resources.getString(R.string.error_dg11_is_null))
                }
                Utility.getInstance().setDgFile11(dgFile11)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            _mrtdPercentage.postValue(85)

            try {
                val dgFile13 = omnCardService.readFile(13)
                if (dgFile13 == null) {
                    _showError.postValue(getApplication<Application>().resources.getString(R.string.error_dg13_is_null))
                }
                Utility.getInstance().setDgFile13(dgFile13)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reaching this line means every required group was read, so the caller marks the
            // result as complete.
            ReadResult(100)
        } catch (e: Exception) {
            e.printStackTrace() // log exception for debugging
            // The exception message is posted with a fixed prefix; for example, a lost tag
            // produces "An error occurred: " followed by that message.
            _showError.postValue("An error occurred: ${e.message}")
            null // Indicate error with null result
        } finally {
            // Closes the wrapped card service too, so the NFC connection ends with every read.
            omnCardService?.close()
        }
    }

    /**
     * Validates the liveness action key, then opens SkipNFCLivenessActivity with the selected
     * document passed under the doc_key extra, or returns to document selection when the key is
     * rejected.
     */
    fun validateLivenessUser(activity: Activity) {
        APIClient.getClient("validationKey", OtherConstant.getInstance().getMainBaseUrl())
            .create(APIInterface::class.java)
            .validateKey(getApplication<Application>().resources.getString(R.string.liveness_action))
            .enqueue(object : Callback<ValidationResponse?> {
                override fun onResponse(
                    call: Call<ValidationResponse?>,
                    response: Response<ValidationResponse?>
                ) {
                    // Same rule as validateUser: any code but 200 clears the task and restarts at
                    // document selection.
                    if (response.code() != 200) {
                        val i = Intent(
                            activity,
                            SelectDocumentActivity::class.java
                        )
                        // set the new task and clear flags
                        i.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(i)
                    } else if (OtherConstant.getInstance().getSkipNFC()) {
                        val intent = Intent(activity, SkipNFCLivenessActivity::class.java)
                        intent.putExtra(
                            getApplication<Application>().resources.getString(R.string.doc_key),
                            selectedDoc.value
                        )
                        activity.startActivity(intent)
                        activity.finish()
                    } else {
                        if (selectedDoc.value!!.equals(
                                getApplication<Application>().resources.getString(R.string.e_passport),
                                true
                            )
                        ) {
                            // The liveness step receives the document number from this view model
                            // for both document kinds.
                            LivenessData.getInstance().setPassportNumber(passportNumber.value)
                            val intent = Intent(activity, SkipNFCLivenessActivity::class.java)
                            intent.putExtra(
                                getApplication<Application>().resources.getString(R.string.doc_key),
                                selectedDoc.value
                            )
                            activity.startActivity(intent)
                        } else {
                            LivenessData.getInstance().setPassportNumber(passportNumber.value)
                            val intent = Intent(activity, SkipNFCLivenessActivity::class.java)
                            intent.putExtra(
                                getApplication<Application>().resources.getString(R.string.doc_key),
                                selectedDoc.value
                            )
                            activity.startActivity(intent)
                        }
                        // The current activity is finished after either document branch, so going
                        // back does not return to the NFC screen.
                        activity.finish()
                    }
                }

                // A failed call starts no navigation and leaves the user on the current screen.
                override fun onFailure(call: Call<ValidationResponse?>, t: Throwable) {
                }
            })
    }
}
