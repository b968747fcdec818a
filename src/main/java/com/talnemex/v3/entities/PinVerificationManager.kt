/*
 * Tracks when the PIN was last accepted by the server and whether that moment is still inside a
 * ten-minute window. verifyPin stores the success time in a plain field and also pushes it to a
 * BehaviorSubject, and reset pushes zero. Synchronous checks read the field. Reactive checks
 * switch on the subject and emit true, then false once the window runs out. The result is combined
 * with SecurityManager's settings to decide whether parental control or security actions need a
 * PIN.
 */
package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

object PinVerificationManager {
    /**
     * Seeded with 0, which is treated as never verified, so a new subscriber gets a value at once
     * and sees false.
     */
    private val lastPinVerificationSubject = BehaviorSubject.create<Long>(0)
    private var lastPinVerification = 0L
    private var pinValidationSkippingInterval = TimeUnit.MINUTES.toMillis(10)

    fun verifyPin(pin: String): Single<Boolean> =
            ApiUser().validatePin(pin)
                    .map { it.data.isValid }
                    .doOnSuccess { valid ->
                        if (valid) {
                            lastPinVerification = System.currentTimeMillis()
                            lastPinVerificationSubject.onNext(lastPinVerification)
                        }
                    }

    fun reset() {
        lastPinVerification = 0
        lastPinVerificationSubject.onNext(lastPinVerification)
    }

    fun isPinVerifiedRecently(): Boolean {
        // For example, verified at 1,000,000 ms: 1,000,000 + 600,000 = 1,600,000, so the check
        // stays true up to and including now = 1,600,000.
        return lastPinVerification + pinValidationSkippingInterval >= System.currentTimeMillis()
    }

    fun observeIsPinCheckRequiredForParentalControl(): Observable<Boolean> {
        return SecurityManager.observeSecuritySettings()
                .switchMap { settings ->
                    val parentalControlEnabled = settings != null && settings.pinEnabled && settings.parentalControlEnabled
                    // All three conditions must hold; null settings or either flag off means no
                    // check is needed.
                    if (parentalControlEnabled) {
                        // a check is required while the pin has not been verified recently
                        observeIsPinVerifiedRecently().map { verifiedRecently -> !verifiedRecently }
                    } else {
                        Observable.just(false)
                    }
                }
    }

    internal fun observeIsPinVerifiedRecently(): Observable<Boolean> =
            lastPinVerificationSubject.switchMap {
                // Remaining window time. For example, verified 4 minutes ago leaves 360,000 ms, so
                // this emits true now and false 6 minutes later. A new timestamp replaces this
                // stream through switchMap, which drops the pending false.
                var delay = it + pinValidationSkippingInterval - System.currentTimeMillis()
                if (delay > 0) {
                    Observable.just(false).delay(delay, TimeUnit.MILLISECONDS).startWith(true)
                } else {
                    Observable.just(false)
                }
            }

    fun isPinCheckRequiredForSecurity(): Single<Boolean> {
        // Inside the window the settings are not fetched at all.
        if (isPinVerifiedRecently()) return Single.just(false)
        return SecurityManager.getSecuritySettings()
                .map { it != null && it.pinEnabled }
    }
}
