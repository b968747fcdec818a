/*
 * Signs the user out on the server, then clears local credentials and state. The linked-devices
 * request runs first and signOut follows it. Errors from either call are swallowed, so onSignout
 * runs whether the server calls succeed or fail.
 */
package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiClient
import com.talnemex.api.ApiUser
import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.entities.utils.SignedOutEvent
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable

class SignOutInteractor(private val removeWatchNextNeeded: Boolean = false) : CompletableInteractor<NoParams> {
    override fun interact(params: NoParams): Completable {
        return ApiUser().linkedDevices
                .flatMapCompletable { ApiUser().signOut() }
                .onErrorComplete()
                .doOnCompleted { onSignout() }
    }

    /**
     * Can also be called directly for a local-only sign-out. The saved PIN, token and profile
     * cache are cleared before the event is sent, so listeners see signed-out state.
     */
    fun onSignout() {
        FingerprintManager.dropSavedPin()
        ApiClient.getTokenAuthenticator().cleanAccessToken()
        ProfileCache.invalidate()
        SignedOutEvent.sendEvent()
    }
}
