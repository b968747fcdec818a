/*
 * Keeps a PIN encrypted by CryptoHelper in the "encoded_pin" preference and recovers it through
 * fingerprint authentication. It offers two forms: a coroutine Flow and an RxJava Observable. Each
 * first requires a saved PIN and available fingerprint support, then builds a crypto object and
 * passes it to FingerprintManagerCompat.authenticate. On success it decrypts the stored preference
 * with the cipher from the authentication result. Stopping the consumer (closing the channel or
 * unsubscribing) cancels the shared CancellationSignal, which stops the sensor.
 */
package com.talnemex.v3.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.CompletableKt
import com.talnemex.lib.R
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.utils.ObservableStringPreference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowViaChannel
import rx.Completable
import rx.Observable

/**
 * Both methods that call authenticate first go through isFingerprintAvailable, which checks the
 * USE_FINGERPRINT permission.
 */
@SuppressLint("MissingPermission")
object FingerprintManager {

    /**
     * A saved PIN exists only while this value differs from the preference default, so resetting
     * to the default is how a PIN is dropped.
     */
    private val encodedPinPreference = ObservableStringPreference("encoded_pin")
    /**
     * Below API 23 no helper exists. Every crypto step then yields null or false, so fingerprint
     * reads as unavailable and savePinWithFingerprint writes nothing.
     */
    private val cryptoHelper = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        CryptoHelper { TvApplication.getInstance() }
    } else {
        null
    }

    /**
     * Errors travel as values, so a failed attempt can be shown without ending the stream.
     */
    sealed class Result {
        data class Pin(val code: String) : Result()
        data class Error(val message: String) : Result()
    }

    /**
     * Returns null, not an empty flow, when no PIN is saved, support is missing or the crypto
     * object cannot be created, so callers must handle null. Nothing here closes the channel
     * itself.
     */
    fun observeFingerprintCode(): Flow<Result>? {
        if (!hasSavedPin() || !isFingerprintAvailable()) {
            return null
        }
        val cryptoHelper = cryptoHelper ?: return null
        val crypto = cryptoHelper.createCryptoObject() ?: return null
        return flowViaChannel<Result> { channel ->
            val cancel = CancellationSignal()
            FingerprintManagerCompat.from(TvApplication.getInstance())
                .authenticate(
                    crypto,
                    0,
                    cancel,
                    object : FingerprintManagerCompat.AuthenticationCallback() {
                        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                            if (!channel.isClosedForSend) {
                                // For the canceled code (5), the system text is replaced by the
                                // generic fingerprint_error string.
                                val text = if (errMsgId != errorCanceledId)
                                    errString?.toString()
                                else
                                    null
                                val message = text
                                    ?: TvApplication.getInstance().getString(R.string.fingerprint_error)
                                channel.offer(Result.Error(message))
                            }
                        }

                        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                            val cryptoObject = result?.cryptoObject
                            val decrypted = cryptoObject?.cipher?.let {
                                // Only the cipher unlocked by this authentication can decode the
                                // PIN. If the cipher or the decoded value is null, nothing is
                                // emitted.
                                cryptoHelper.decode(encodedPinPreference.value, it)
                            }
                            if (!channel.isClosedForSend && decrypted != null) {
                                channel.offer(Result.Pin(decrypted))
                            }
                        }

                        // Help hints are shown to the user as Error values, and null hints are
                        // skipped.
                        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                            if (!channel.isClosedForSend && helpString != null) {
                                channel.offer(Result.Error(helpString.toString()))
                            }
                        }

                        // An unrecognized finger is not terminal, so only the generic message is
                        // sent and the stream stays open.
                        override fun onAuthenticationFailed() {
                            if (!channel.isClosedForSend) {
                                channel.offer(
                                    Result.Error(
                                        TvApplication.getInstance().getString(R.string.fingerprint_error)
                                    )
                                )
                            }
                        }
                    },
                    null
                )
            // Closing the channel, for example when collection is cancelled, cancels the running
            // authentication.
            channel.invokeOnClose { cancel.cancel() }
        }
    }

    /**
     * Emits nothing and completes when no PIN is saved or support is missing. It errors with
     * IllegalStateException if the crypto object cannot be created.
     */
    fun getPinWithFingerprint(): Observable<Result> = if (hasSavedPin() && isFingerprintAvailable()) {
        val cryptoObject = cryptoHelper?.createCryptoObject()
        if (cryptoObject == null) {
            Observable.error<Result>(IllegalStateException())
        } else {
            val context = TvApplication.getInstance()
            val cancel = CancellationSignal()
            // A local function, so each resume or retry starts a fresh authenticate call with the
            // same crypto object and signal.
            fun getObservable() = subscribeForFingerprintInternal(context, cryptoObject, cancel)
            // The first item is always null. Trace: an unrecognized finger makes the inner
            // observable call onError. onErrorResumeNext then emits Error(fingerprint_error) and
            // listens again. If the resumed attempt also fails, retry resubscribes the whole
            // chain, which emits null again, without limit.
            getObservable()
                .startWith(null as? Result)
                .onErrorResumeNext {
                    getObservable().startWith(Result.Error(context.getString(R.string.fingerprint_error)))
                }.retry()
                .doOnUnsubscribe { cancel.cancel() }
        }
    } else {
        Observable.empty()
    }

    /**
     * Wraps one authentication attempt. A decrypted PIN is emitted and then completes the stream.
     * Errors and help hints become Error items, while an unrecognized finger becomes onError,
     * which drives the recovery in getPinWithFingerprint.
     */
    private fun subscribeForFingerprintInternal(
            context: Context,
            crypto: FingerprintManagerCompat.CryptoObject,
            cancel: CancellationSignal
    ) = Observable.create<Result> { subscriber ->
        FingerprintManagerCompat.from(TvApplication.getInstance())
                .authenticate(
                        crypto,
                        0,
                        cancel,
                        object : FingerprintManagerCompat.AuthenticationCallback() {
                            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                                if (!subscriber.isUnsubscribed) {
                                    val text = if (errMsgId != errorCanceledId)
                                        errString?.toString()
                                    else
                                        null
                                    val message = text
                                            ?: context.getString(R.string.fingerprint_error)
                                    subscriber.onNext(Result.Error(message))
                                }
                            }

                            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                                val cryptoObject = result?.cryptoObject
                                val decrypted = cryptoObject?.cipher?.let {
                                    // cryptoHelper is nullable here. A null result means no PIN is
                                    // emitted and the stream stays open.
                                    cryptoHelper?.decode(encodedPinPreference.value, it)
                                }
                                if (decrypted != null && !subscriber.isUnsubscribed) {
                                    subscriber.onNext(Result.Pin(decrypted))
                                    subscriber.onCompleted()
                                }
                            }

                            override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                                if (helpString != null && !subscriber.isUnsubscribed) {
                                    subscriber.onNext(Result.Error(helpString.toString()))
                                }
                            }

                            override fun onAuthenticationFailed() {
                                if (!subscriber.isUnsubscribed) {
                                    // This terminal error ends the attempt so the outer chain can
                                    // restart it.
                                    subscriber.onError(Exception("Something went wrong"))
                                }
                            }
                        }, null
                )
    }

    /**
     * If encoding gives null, such as when there is no helper below API 23, the stored value is
     * left unchanged.
     */
    fun savePinWithFingerprint(pin: String): Completable = CompletableKt.createBy {
        val encoded = cryptoHelper?.encode(pin)
        if (encoded != null) {
            encodedPinPreference.setValue(encoded)
        }
    }

    /**
     * Compares the stored value with the preference default.
     */
    fun hasSavedPin() = encodedPinPreference.value != encodedPinPreference.default

    fun dropSavedPin() {
        encodedPinPreference.resetDefault()
    }

    /**
     * Maps each stored value to whether it is saved. distinctUntilChanged suppresses repeated true
     * values when one encoded PIN replaces another.
     */
    fun observeHasSavedPin() = encodedPinPreference.observe()
        .map { it != encodedPinPreference.default }
        .distinctUntilChanged()

    /**
     * Every check must pass: permission, a ready key, hardware, an enrolled finger and a secure
     * lock screen. Short-circuiting means FingerprintManagerCompat is not queried unless the key
     * is ready.
     */
    fun isFingerprintAvailable(): Boolean {
        val context = TvApplication.getInstance()
        val fingerPrintPermission =
            PermissionUtil.hasPermission(context, Manifest.permission.USE_FINGERPRINT)
        return fingerPrintPermission &&
                cryptoHelper?.isKeyReady() == true &&
                FingerprintManagerCompat.from(context).let { managerCompat ->
                    managerCompat.isHardwareDetected &&
                            managerCompat.hasEnrolledFingerprints() &&
                            isKeyguardSecure(context)
                }
    }

    /**
     * Below API 16 this is always false, which makes fingerprint unavailable.
     */
    private fun isKeyguardSecure(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure
        } else false

    // Error code reported when the authentication was canceled
    private const val errorCanceledId = 5
}
