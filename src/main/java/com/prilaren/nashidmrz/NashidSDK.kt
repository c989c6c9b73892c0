package com.prilaren.nashidmrz

/**
 * SDK-wide settings that the host app gives once at start-up. The base URL stays unset until
 * setBaseURL is called, so getBaseURL() throws UninitializedPropertyAccessException before then.
 */
class NashidSDK private constructor() {
    private lateinit var baseURL: String
    private var registerToken = ""
    private var companyUUID = ""

    fun getBaseURL(): String = baseURL

    fun setBaseURL(baseURL: String) {
        this.baseURL = baseURL
    }

    fun getRegisterToken(): String = registerToken

    fun setRegisterToken(registerToken: String) {
        this.registerToken = registerToken
    }

    fun getCompanyUUID(): String = companyUUID

    fun setCompanyUUID(companyUUID: String) {
        this.companyUUID = companyUUID
    }

    companion object {
        private val instance = NashidSDK()

        @JvmStatic
        fun getInstance(): NashidSDK = instance
    }
}
