/*
 * Builds the unauthenticated auth calls: device registration, login by code, provider, token or
 * password, profile switching, sign-up, confirmation and password reset. Phone-based methods clean
 * the number with phoneHelper, and the methods pass either client credentials read from string
 * resources or the map from defQuery. The interface's reply is adapted to a Single, Completable or
 * Observable, while registerDevice and refreshAccessToken block and return the body directly. The
 * companion holds one ApiCreator shared by all instances. It is built from the current server URL
 * on first use and rebuilt by recreate, and every call fetches its interface from it at call time.
 */
package com.talnemex.api

import com.talnemex.advertisement.google.AdvertisingIdClient
import com.talnemex.api.util.ApiUtils
import com.talnemex.api.util.BaseServerResponse
import com.talnemex.api.util.Device
import com.talnemex.api.util.OneItemResponse
import com.talnemex.app.TvApplication
import com.talnemex.data.CodeValidity
import com.talnemex.data.UserAvailability
import com.talnemex.data.meta.AccessTokenResponse
import com.talnemex.data.meta.DeviceToken
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.lib.R
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.v3.dto.PasswordResetWithoutConfirmationStatusDto
import com.talnemex.v3.dto.UserConfirmationStatusDto
import rx.Completable
import rx.Observable
import rx.Single
import java.io.IOException

class ApiAuth {
    /**
     * Built once per ApiAuth from the application context; every phone argument passes through its
     * cleanPhone, so the server receives the cleaned form rather than the raw argument.
     */
    private val phoneHelper = PhoneFormatHelper(TvApplication.instance)

    fun registerDevice(): OneItemResponse<DeviceToken> {
        // The advertising ID lookup is synchronous too; when it yields no info, ifa is null and
        // the device is still registered without it.
        val device = Device(
            ifa = AdvertisingIdClient.getAdInfoSyncSafe(TvApplication.instance)?.advertisingId
        )
        // Blocks the calling thread; body() is null for an unsuccessful response, and that is then
        // thrown as IOException.
        return unauthorizedRest.registerDevice(device).execute().body()
                ?: throw IOException("Device registration returned no body")
    }

    /**
     * toSingle makes the result fail if the interface's Observable completes without a value or
     * emits more than one, so callers get exactly one token response or an error.
     */
    fun authorizeByCode(code: String): Single<AccessTokenResponse> {
        val clientId = TvApplication.instance.getString(R.string.client_id)
        val clientSecret = TvApplication.instance.getString(R.string.client_secret)
        return unauthorizedRest.authorizeByCode(clientId, clientSecret, code).toSingle()
    }

    /**
     * Here the interface already returns a Single, so no conversion is applied, unlike the sibling
     * login methods.
     */
    fun authorizeByProvider(providerAuthUrl: String): Single<AccessTokenResponse> {
        val clientId = TvApplication.instance.getString(R.string.client_id)
        val clientSecret = TvApplication.instance.getString(R.string.client_secret)
        return unauthorizedRest.authorizeByProvider(providerAuthUrl, clientId, clientSecret, "assertion", "external_uid")
    }

    /**
     * Only the phone is cleaned; the token is sent exactly as passed in.
     */
    fun authorizeByToken(phone: String, token: String): Single<AccessTokenResponse> {
        val clientId = TvApplication.instance.getString(R.string.client_id)
        val clientSecret = TvApplication.instance.getString(R.string.client_secret)
        return unauthorizedRest.authorizeByToken(clientId, clientSecret, token, phoneHelper.cleanPhone(phone)).toSingle()
    }

    fun authorizeUser(phone: String, password: String): Single<AccessTokenResponse> {
        val clientId = TvApplication.instance.getString(R.string.client_id)
        val clientSecret = TvApplication.instance.getString(R.string.client_secret)
        return unauthorizedRest.authorize(phoneHelper.cleanPhone(phone), password, clientId, clientSecret).toSingle()
    }

    /**
     * Requires an earlier login, because the access token currently held by TokenAuthenticator is
     * sent along with the target profile id.
     */
    fun switchProfile(profileId: String): Single<AccessTokenResponse> {
        val clientId = TvApplication.instance.getString(R.string.client_id)
        val clientSecret = TvApplication.instance.getString(R.string.client_secret)
        return unauthorizedRest.switchUser(
                defQuery,
                profileId,
                clientId,
                clientSecret,
                TokenAuthenticator.getInstance().accessToken.accessToken
        ).toSingle()
    }

    /**
     * name and email are optional and default to null.
     */
    fun registerUser(phone: String, password: String, name: String? = null, email: String? = null): Single<BaseServerResponse> {
        return unauthorizedRest.registerUser(defQuery, phoneHelper.cleanPhone(phone), password, name, email).toSingle()
    }

    @Throws(IOException::class)
    fun refreshAccessToken(refreshToken: String): AccessTokenResponse {
        val clientId = TvApplication.instance.getString(R.string.client_id)
        val clientSecret = TvApplication.instance.getString(R.string.client_secret)
        // Blocks until the response arrives; a network failure surfaces as IOException, and so does
        // a null body.
        return unauthorizedRest.refreshAccessToken(clientId, clientSecret, refreshToken).execute().body()
                ?: throw IOException("Token refresh returned no body")
    }

    fun checkUserAvailability(phone: String): Observable<OneItemResponse<UserAvailability>> {
        // The cleaned phone is put under the key username into the map returned by defQuery, and
        // that map becomes the whole query.
        return defQuery.apply {
            put("username", phoneHelper.cleanPhone(phone))
        }.let {
            unauthorizedRest.checkUserAvailability(it)
        }.errorWhen(checkUserAvailabilityErrorHandler)
    }

    /**
     * Only success or failure reaches the caller: the response value is dropped, and an empty or
     * multi-valued stream fails through toSingle.
     */
    fun confirmUser(phone: String, code: String): Completable {
        return unauthorizedRest.confirmUser(defQuery, phoneHelper.cleanPhone(phone), code)
                .toSingle()
                .toCompletable()
    }

    fun resendConfirmation(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.resendConfirmation(defQuery, phoneHelper.cleanPhone(phone))
    }

    fun sendPasswordResetCode(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.sendPasswordResetCode(defQuery, phoneHelper.cleanPhone(phone))
    }

    fun validatePasswordResetCode(phone: String, code: String): Observable<OneItemResponse<CodeValidity>> {
        return unauthorizedRest.validatePasswordResetCode(defQuery, phoneHelper.cleanPhone(phone), code)
                .errorWhen(validatePasswordResetCodeErrorHandler)
    }

    /**
     * Asks whether the account can reset its password without a confirmation code, the path used
     * by resetPasswordWithoutConfirmation.
     */
    fun validatePasswordResetCall(phone: String): Observable<OneItemResponse<PasswordResetWithoutConfirmationStatusDto>> {
        return unauthorizedRest.checkUserCanPasswordResetCall(defQuery, phoneHelper.cleanPhone(phone))
                .errorWhen(validatePasswordResetCallErrorHandler)
    }

    fun checkUserConfirmed(phone: String): Observable<OneItemResponse<UserConfirmationStatusDto>> {
        return unauthorizedRest.checkUserConfirmationStatus(defQuery, phoneHelper.cleanPhone(phone))
                .errorWhen(checkUserConfirmedErrorHandler)
    }

    /**
     * The code is the one sent by sendPasswordResetCode and can be checked beforehand with
     * validatePasswordResetCode.
     */
    fun resetPassword(phone: String, code: String, password: String): Completable {
        return unauthorizedRest.resetPassword(defQuery, phoneHelper.cleanPhone(phone), code, password)
                .toSingle()
                .toCompletable()
    }

    fun resetPasswordWithoutConfirmation(phone: String, password: String): Completable {
        return unauthorizedRest.resetPasswordWithoutConfirmation(defQuery, phoneHelper.cleanPhone(phone), password)
                .toSingle()
                .toCompletable()
    }

    fun sendPassword(phone: String): Observable<BaseServerResponse> {
        return unauthorizedRest.sendPassword(defQuery, phoneHelper.cleanPhone(phone))
    }

    companion object {
        /**
         * Nullable only so recreate can reassign it; the init block sets it when the companion is
         * initialised, before unauthorizedRest can read it.
         */
        private var creator: ApiCreator<RestApiAuthInterface>? = null

        // Responses without data are turned into errors
        private val checkUserAvailabilityErrorHandler: (OneItemResponse<UserAvailability>) -> Boolean =
                { it.data == null }
        private val validatePasswordResetCodeErrorHandler: (OneItemResponse<CodeValidity>) -> Boolean =
                { it.data == null }
        private val validatePasswordResetCallErrorHandler: (OneItemResponse<PasswordResetWithoutConfirmationStatusDto>) -> Boolean =
                { it.data == null }
        private val checkUserConfirmedErrorHandler: (OneItemResponse<UserConfirmationStatusDto>) -> Boolean =
                { it.data == null }

        /**
         * The server URL is read once here, so a later URL change takes effect only after
         * recreate; requests go through the no-cache client.
         */
        private fun createApi() : RetrofitApi<RestApiAuthInterface> {
            return RetrofitApi(ServerUrl.getInstance().value, ApiClient.getNoCacheClient(), RestApiAuthInterface::class.java)
        }

        /**
         * A getter, not a stored value, so each call asks whichever creator is current at that
         * moment.
         */
        private val unauthorizedRest: RestApiAuthInterface
            get() = creator!!.create()

        /**
         * Also a getter, so each access returns whatever ApiUtils.defQuery holds at that moment.
         */
        private val defQuery: MutableMap<String, String>
            get() = ApiUtils.defQuery

        init {
            creator = createApi()
        }

        @JvmStatic
        fun recreate() {
            creator = createApi()
        }
    }
}
