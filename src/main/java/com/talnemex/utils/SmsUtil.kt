package com.talnemex.utils

import android.telephony.SmsMessage

object SmsUtil {
    private val code = Regex("\\d{4,}")

    /**
     * [format] is the "format" extra of the SMS_RECEIVED broadcast.
     */
    @JvmStatic
    fun createMessageFromPdu(pdu: ByteArray, format: String?): SmsMessage = SmsMessage.createFromPdu(pdu, format)

    /**
     * The first run of at least four digits in the message, or "" when there is none.
     */
    @JvmStatic
    fun findCode(message: String): String = code.find(message)?.value ?: ""
}
