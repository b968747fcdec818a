/*
 * Drops the PIN code via ApiUser, sending the pin and password from PinOrPassword.
 * DropPinCompletedAction runs only after the request completes.
 */
package com.talnemex.v3.interactors.security

import com.talnemex.api.ApiUser
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.items.PinOrPassword

import rx.Completable

class DropPinCodeInteractor : CompletableInteractor<PinOrPassword> {
    override fun interact(params: PinOrPassword): Completable = ApiUser()
            .dropPinCode(params.pin, params.password)
            .toCompletable()
            .doOnCompleted(DropPinCompletedAction)
}
