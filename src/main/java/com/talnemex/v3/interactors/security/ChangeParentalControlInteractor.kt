package com.talnemex.v3.interactors.security

import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.PinVerificationManager
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import rx.Single

/** Turns parental control on or off (params); asks for the PIN first while a PIN is set and not verified recently. */
class ChangeParentalControlInteractor : SingleInteractor<MayRequirePinValidation<Unit>, MayRequirePinParams<Boolean>> {
    override fun interact(params: MayRequirePinParams<Boolean>): Single<MayRequirePinValidation<Unit>> =
        (if (params.pinValidated) Single.just(false) else PinVerificationManager.isPinCheckRequiredForSecurity())
            .flatMap { pinRequired ->
                if (pinRequired) Single.just(MayRequirePinValidation<Unit>(true))
                else SecurityManager.changeParentalControl(params.params).toSingleDefault(MayRequirePinValidation(false, Unit))
            }
}
