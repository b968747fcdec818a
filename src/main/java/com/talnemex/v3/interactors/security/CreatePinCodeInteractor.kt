package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.SecurityManager
import rx.Completable

/** Creates the PIN; with enableParentalControlWhenPinCreated, parental control is switched on once it exists. */
class CreatePinCodeInteractor(private val enableParentalControlWhenPinCreated: Boolean = false) : CompletableInteractor<String> {
    override fun interact(params: String): Completable = SecurityManager.createNewPin(params)
        .let { if (enableParentalControlWhenPinCreated) it.andThen(SecurityManager.changeParentalControl(true)) else it }
}
