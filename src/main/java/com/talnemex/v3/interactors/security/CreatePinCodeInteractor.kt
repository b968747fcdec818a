package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.entities.SecurityManager
import rx.Completable

class CreatePinCodeInteractor : CompletableInteractor<String> {
    override fun interact(params: String): Completable = SecurityManager.createNewPin(params)
}
