/*
 * Handles login to the card-terminal web service and the service session that follows, reporting
 * each stage through loginResult as a status paired with an optional payload. The last login and
 * password are kept in encrypted shared preferences, and login uses them as its defaults. A
 * successful login starts a session. If starting a session throws AuthenticationException, the
 * code falls back to login, and an expired session posts ERROR and logs in again. Login and
 * session start can therefore call each other repeatedly, driven by the library's callbacks.
 */
package com.miretor.wingdriver.ui.posterminal

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.miretor.wingdriver.App
import com.miretor.wingdriver.utility.EventLiveData
import galnevex.net.spectratechlib_api.ApiAppMain
import galnevex.net.spectratechlib_api.WebServiceApi
import galnevex.net.spectratechlib_api.dtos.MerchantProfile
import galnevex.net.spectratechlib_api.dtos.ServiceError
import galnevex.net.spectratechlib_api.services.ResultCallback
import galnevex.net.spectratechlib_api.session.AuthenticationException
import galnevex.net.spectratechlib_api.session.SessionListener

object PosLoginManager {

    private const val LAST_USER_LOGIN = "LOGIN"
    private const val LAST_USER_PASSWORD = "PASSWORD"

    /**
     * Created on first access, which needs the App instance to exist. The file is named after this
     * object's simple class name, and its entries are encrypted under a master key built with the
     * AES256_GCM scheme.
     */
    private val preferences: SharedPreferences by lazy {
        val app = App.getInstance()
        val tagName = PosLoginManager::class.java.simpleName
        val mainKey = MasterKey.Builder(App.getInstance())
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        EncryptedSharedPreferences.create(
            app,
            tagName,
            mainKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Values are posted with postValue. The second element is null except on web login success,
     * where it is the MerchantProfile (possibly null), and on web login error, where it is the
     * ServiceError.
     */
    val loginResult = EventLiveData<Pair<LoginStatus, Any?>>()

    enum class LoginStatus {
        LOADING,
        SUCCESS,
        ERROR,
        CREDENTIALS_NOT_FOUND,
    }

    fun clearStoredCredentials(): Boolean {
        // Removes every entry in this preferences file, both login and password. commit writes
        // synchronously and returns whether it succeeded.
        return preferences.edit().clear().commit()
    }

    fun getStoredPassword(): String? {
        return preferences.getString(LAST_USER_PASSWORD, null)
    }

    fun getStoredLogin(): String? {
        return preferences.getString(LAST_USER_LOGIN, null)
    }

    /**
     * Codes that are not listed, such as "722", give "Unknown error 722".
     */
    fun getErrorMessage(errorCode: String): String {
        return when (errorCode) {
            "701" -> "Time out"
            "702" -> "User cancel after request initiated"
            "703" -> "Max amount limit exceed"
            "704" -> "Card scheme not supported"
            "705" -> "Manual Entry not allowed"
            "706" -> "Card not supported"
            "707" -> "No Active appl"
            "708" -> "Blocked Card"
            "709" -> "Insert Smart Card reader"
            "710" -> "Invalid card"
            "711" -> "Manual Entry cancel"
            "712" -> "Pin Quit"
            "713" -> "Card Removed"
            "714" -> "Data Error"
            "715" -> "Card Read Error2"
            "716" -> "CTLS Preprocess Error"
            "717" -> "No business happened to perform Reconciliation"
            "718" -> "NO HOST RESPONSE"
            "719" -> "De-Saf Failed"
            "720" -> "COMMUNICATION FAILURE"
            "721" -> "CANCELLATION"
            "723" -> "Terminal Not Registered"
            "724" -> "Card Not Inserted Properly"
            "725" -> "Invalid Amount"
            "726" -> "Invalid Card Number"
            "753" -> "Terminal Busy"
            "754" -> "Error in processing buffer"
            "755" -> "Received wrong object from terminal"
            "191" -> "YOU NEED TO SHOW RECEIPT"
            "900" -> "Purchase amount is invalid."
            "901" -> "Tip amount is not valid."
            "902" -> "Transaction amount (Purchase amount + Tip amount) is not valid."
            "903" -> "Session is not valid."
            "905" -> "Denied the runtime permission."
            "906" -> "ECR reference number is not valid."

            else -> "Unknown error $errorCode"
        }
    }

    /**
     * Does nothing while a session is already active; otherwise it takes the same steps as
     * startSession.
     */
    fun startSessionIfInactive() {
        if (!ApiAppMain.getInstance().isSessionActive) {
            loginResult.postValue(LoginStatus.LOADING to null)
            try {
                ApiAppMain.getInstance().startServiceSession(300, sessionListener)
            } catch (e: AuthenticationException) {
                login()
            }
        }
    }


    /**
     * An expired session triggers a new login with the stored credentials. A failed start only
     * reports ERROR and is not retried.
     */
    private val sessionListener = object : SessionListener {
        override fun onExpired() {
            loginResult.postValue(LoginStatus.ERROR to null)
            login()
        }

        override fun onStarted() {
            loginResult.postValue(LoginStatus.SUCCESS to null)
        }

        override fun onFailed() {
            loginResult.postValue(LoginStatus.ERROR to null)
        }
    }

    private val webServiceResponse = object : ResultCallback<MerchantProfile> {
        override fun onError(webServiceError: ServiceError) {
            loginResult.postValue(LoginStatus.ERROR to webServiceError)
        }

        override fun onLoading() {
            loginResult.postValue(LoginStatus.LOADING to null)
        }

        override fun onSuccess(merchantProfile: MerchantProfile?) {
            // startSession posts LOADING before this SUCCESS, and onStarted posts another SUCCESS
            // once the session begins.
            startSession()
            loginResult.postValue(LoginStatus.SUCCESS to merchantProfile)
        }
    }

    /**
     * With no arguments, the stored credentials are read at call time. The retries from onExpired
     * and from the AuthenticationException fallbacks therefore reuse whatever saveCredentials last
     * wrote. Values passed in here are not saved.
     */
    fun login(userLogin: String? = getStoredLogin(), userPassword: String? = getStoredPassword()) {
        // CREDENTIALS_NOT_FOUND is posted when either value is null or empty. The request is sent
        // only when both are present.
        if (userLogin.isNullOrEmpty() || userPassword.isNullOrEmpty()) {
            loginResult.postValue(LoginStatus.CREDENTIALS_NOT_FOUND to null)
        } else {
            WebServiceApi.getInstance2(App.getInstance())
                .login2(userLogin, userPassword, webServiceResponse)
        }
    }


    fun stopSession() {
        ApiAppMain.getInstance().resumeSessionTimer()
    }

    /**
     * Both this and resumeSession only forward to the library's session timer.
     */
    fun pauseSession() {
        ApiAppMain.getInstance().pauseSessionTimer()
    }


    fun resumeSession() {
        ApiAppMain.getInstance().resumeSessionTimer()
    }

    /**
     * The login and password go out in two separate commits. If the login commit fails, && skips
     * the password write. A null argument removes that key, as putString does with null.
     */
    fun saveCredentials(login: String?, password: String?) : Boolean {
        return preferences.edit().putString(LAST_USER_LOGIN, login).commit() &&
                preferences.edit().putString(LAST_USER_PASSWORD, password).commit()
    }

    /**
     * Starts a session without checking whether one is active. An AuthenticationException turns
     * into a login with the stored credentials, which calls back here on success.
     */
    fun startSession() {
        loginResult.postValue(LoginStatus.LOADING to null)
        try {
            ApiAppMain.getInstance().startServiceSession(300, sessionListener)
        } catch (e: AuthenticationException) {
            login()
        }
    }
}
