/*
 * Waits for an incoming SMS from an allowed sender and emits the code found in its text. interact
 * first checks for telephony support and the RECEIVE_SMS permission, failing with a separate
 * exception for each. Only then does it register an app receiver for SMS_RECEIVED, and
 * handleMessageIntent parses the intents that receiver delivers.
 */
package com.talnemex.v3.interactors.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.text.TextUtils
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.libcommonutils.PermissionUtil
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.RxUtils
import com.talnemex.utils.SmsUtil
import rx.Single

class SmsCodeReadInteractor : SingleInteractor<String, NoParams> {
    /**
     * Callers tell the two failure causes apart by exception type; as inner classes, instances
     * hold a reference to the interactor.
     */
    inner class NoTelephonyException : Exception()
    inner class NeedPermissionException : Exception()

    companion object {
        private const val ACTION_RECEIVED = "android.provider.Telephony.SMS_RECEIVED"
        /**
         * 999 is the highest value below SYSTEM_HIGH_PRIORITY (1000), so this receiver is ordered
         * ahead of lower-priority ones.
         */
        private const val SMS_READER_PRIORITY = 999
    }

    override fun interact(params: NoParams): Single<String> {
        // Telephony is checked before permission, so a device without telephony reports
        // NoTelephonyException even when permission is also missing.
        if (!applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return Single.error(NoTelephonyException())
        }

        if (!PermissionUtil.hasPermission(applicationContext, Manifest.permission.RECEIVE_SMS)) {
            return Single.error(NeedPermissionException())
        }

        return registerSmsReader()
    }

    private fun registerSmsReader(): Single<String> {
        val filter = IntentFilter(ACTION_RECEIVED)
        filter.priority = SMS_READER_PRIORITY
        // Each delivered intent is mapped to a code string, and an empty string means no code was
        // found.
        return RxUtils.registerAppReceiver(filter)
                .map { handleMessageIntent(it) }
    }

    private fun handleMessageIntent(intent: Intent?): String {
        // Null or unrelated intents yield an empty string rather than an error.
        if (intent == null || ACTION_RECEIVED != intent.action) return ""
        val pdus = intent.extras.get("pdus") as Array<Any?>?
        val format = intent.getStringExtra("format")
        // Only senders listed in this resource array are accepted, and matching is by exact string
        // equality.
        val authorizedAddressList = applicationContext.resources.getStringArray(
                R.array
                        .sms_codes
        )
        // Messages are scanned in PDU order. The first one from an allowed sender with a non-empty
        // body decides the result, even if findCode finds nothing in it.
        pdus?.forEach {
            val currentMessage = SmsUtil.createMessageFromPdu(it as ByteArray, format)
            val address = currentMessage.originatingAddress
            val message = currentMessage.messageBody
            if (!TextUtils.isEmpty(address)
                    && !TextUtils.isEmpty(message)
                    && authorizedAddressList.contains(
                            address
                    )) {
                return SmsUtil.findCode(message)
            }
        }
        return ""
    }

    /**
     * Read from the application singleton on every access.
     */
    private val applicationContext: Context
        get() = TvApplication.instance.applicationContext
}
