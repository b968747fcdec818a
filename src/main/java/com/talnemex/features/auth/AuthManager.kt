package com.talnemex.features.auth

import com.talnemex.api.ApiAuth
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.data.UserAvailability
import com.talnemex.data.meta.AccessTokenResponse
import com.talnemex.utils.LogTv
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SocialType
import rx.Completable
import rx.Single

/**
 * Signs the user in, up, and over to another profile of the account. Every grant's token is stored
 * through TokenAuthenticator and the cached profile is dropped, so what follows runs as the new
 * user. Callers use this object as the task key, so a new sign-in replaces one still running.
 */
object AuthManager {
    fun signInByPassword(phone: String, password: String): Completable = store(ApiAuth().authorizeUser(phone, password))

    fun signInByMobileNetworkToken(phone: String, token: String): Completable = store(ApiAuth().authorizeByToken(phone, token))

    fun signInBySocialNetworkCode(type: SocialType?, code: String): Completable {
        LogTv.d(this, "sign in with", type)
        return store(ApiAuth().authorizeByCode(code))
    }

    fun signInByProviderUrl(providerAuthUrl: String): Completable = store(ApiAuth().authorizeByProvider(providerAuthUrl))

    /** The current access token is the assertion, so this needs a signed-in user. */
    fun switchToProfile(profile: ProfileItem): Completable = store(ApiAuth().switchProfile(profile.id))

    /** Registers without signing in: the phone has to be confirmed first. An empty email is not sent. */
    fun signUp(phone: String, password: String, name: String?, email: String?): Completable =
        ApiAuth().registerUser(phone, password, name, email?.takeIf { it.isNotEmpty() }).toCompletable()

    fun checkUserAvailability(phone: String): Single<UserAvailability> =
        ApiAuth().checkUserAvailability(phone).map { it.data }.toSingle()

    private fun store(grant: Single<AccessTokenResponse>): Completable = grant
        .doOnSuccess {
            TokenAuthenticator.getInstance().handleAccessToken(it)
            ProfileCache.invalidate()
        }
        .toCompletable()
}
