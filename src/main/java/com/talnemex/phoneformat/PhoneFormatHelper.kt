/*
 * Parses, checks and formats phone numbers with libphonenumber, falling back to an optional
 * default region. Every public check and format goes through parse, which does not throw
 * NumberParseException. A bad country code yields the lazily built default number, and other parse
 * errors yield a bare number holding filtered raw input. Formatting first adjusts the number in
 * phoneConstraints, then renders it in INTERNATIONAL style with dashes turned into spaces.
 */
package com.talnemex.phoneformat

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.talnemex.utils.LogTv

class PhoneFormatHelper(private val defaultCountryCode: String?) {

    /**
     * An empty resource string becomes null, so parsing then runs without a default region.
     */
    constructor(context: Context) : this(
        context.getString(R.string.phone_country_code).takeIf { it.isNotEmpty() })

    val defaultCountryCodeInt: Int? by lazy { defaultCountryCode?.let { PhoneNumberUtil.getInstance().getCountryCodeForRegion(it) } }

    val emptyTemplate: String by lazy { format(defaultNumber) }

    private val defaultNumber: Phonenumber.PhoneNumber by lazy {
        defaultCountryCodeInt?.let { countryCodeInt ->
            Phonenumber.PhoneNumber().also {
                it.countryCode = countryCodeInt
                it.rawInput = "+$countryCodeInt "
            }
        } ?: Phonenumber.PhoneNumber()
    }

    fun parse(phone: String): Phonenumber.PhoneNumber = try {
        PhoneNumberUtil.getInstance().parse(phone, defaultCountryCode)
    } catch (e: NumberParseException) {
        LogTv.e("PhoneFormatHelper", e)
        // On INVALID_COUNTRY_CODE the same lazily built defaultNumber instance is returned each
        // time, not a fresh number.
        if (e.errorType == NumberParseException.ErrorType.INVALID_COUNTRY_CODE) {
            defaultNumber
        } else {
            Phonenumber.PhoneNumber().setRawInput(phone.filterRawPhoneInput())
        }
    }

    private fun String?.filterRawPhoneInput(): String {
        // Keeps digits and spaces, trims, and adds a plus, so "(12) 34" becomes "+12 34"; input
        // left empty becomes an empty string.
        return this?.replace("[^0-9 ]".toRegex(), "")?.trim { it <= ' ' }?.let { if (it.isEmpty()) null else "+$it" }
            ?: ""
    }

    fun isValidPhone(phone: String): Boolean {
        val number = parse(phone)
        return PhoneNumberUtil.getInstance().isValidNumber(number)
    }

    fun isPossiblePhone(phone: String): Boolean = PhoneNumberUtil.getInstance().isPossibleNumber(parse(phone))

    fun isWrongPhone(phone: String) = !isPossiblePhone(phone)

    /**
     * Joins country code and national number with no plus, so 44 and 2071234567 give
     * "442071234567".
     */
    fun cleanPhone(phone: String): String {
        val number = parse(phone)
        return "${number.countryCode}${number.nationalNumber}"
    }

    /**
     * A lone plus is returned untouched. Input without a leading plus gets emptyTemplate in front,
     * so the parser sees the default country code first.
     */
    fun formatWithCountryCode(rawPhone: String): String = if (rawPhone == "+") {
        rawPhone
    }
    else {
        format(if (!rawPhone.startsWith('+')) "$emptyTemplate${rawPhone}" else rawPhone)
    }

    fun format(phone: String): String = format(parse(phone))

    private fun format(input: Phonenumber.PhoneNumber): String {
        val phone = input.phoneConstraints()
        return PhoneNumberUtil.getInstance().format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL).let {
            // With neither a national number nor non-empty raw input, the result is an empty
            // string instead of the formatted text.
            if (phone.hasNationalNumber() || (phone.hasRawInput() && phone.rawInput.isNotEmpty())) it else null
        }?.replace("-", " ") ?: ""
    }

    private fun Phonenumber.PhoneNumber.phoneConstraints(): Phonenumber.PhoneNumber {
        val instance = PhoneNumberUtil.getInstance()
        if (hasNationalNumber() || hasRawInput()) {
            var valid = instance.isPossibleNumberWithReason(this)
            // An invalid country code is replaced only when a default region exists.
            if (valid == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE) {
                defaultCountryCodeInt?.let { countryCodeInt ->
                    countryCode = countryCodeInt
                }
            }
            // Drop trailing digits until the number is no longer too long
            while (valid == PhoneNumberUtil.ValidationResult.TOO_LONG && nationalNumber > 0) {
                // Integer division drops the last digit, so 123456 becomes 12345, and the length
                // check runs again after each step.
                nationalNumber = nationalNumber / 10
                valid = instance.isPossibleNumberWithReason(this)
            }
            return this
        } else {
            return defaultNumber
        }
    }

}
