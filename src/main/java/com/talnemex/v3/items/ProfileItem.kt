/*
 * Holds a viewer profile that is immutable and serializable, built from ProfileData by fromData or
 * left empty by createNew. Derived values come from the stored fields, and some read app-wide
 * state such as ProfileCache and the application resources. Kid status follows one of two rules
 * chosen by a boolean resource, except for account creators. The companion converts between years
 * and dates, and adds a leading plus to phone numbers made only of digits.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.cache.ProfileCache
import com.talnemex.data.ProfileData
import com.talnemex.difflist.WithId
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.lib.R
import java.io.Serializable
import java.util.Calendar
import java.util.Date

data class ProfileItem(
    override val id: String = "",
    val name: String? = null,
    val phone: String? = null,
    val gender: Gender? = null,
    val avatar: AvatarItem? = null,
    val isAccountCreator: Boolean = false,
    val isSetAsKid: Boolean = false,
    val isCurrent: Boolean = false,
    val birthDate: Date? = null,
    val trackingId: String? = null,
    val switchCode: String? = null,
    val ageRestriction: ContentAgeRestriction? = null
) : Serializable, WithId {
    /**
     * Computed on first access and cached. The fields never change, so the cached value stays
     * correct.
     */
    val birthYear: Int? by lazy { yearByDate(birthDate) }
    /**
     * Set once at construction, so a profile from createNew (empty id) counts as new.
     */
    val isNew = id.isBlank()
    /** Born at least adult_min_age years ago, counted by year; false when the birth date is unknown. */
    val isAdult: Boolean get() = birthYear?.let { Calendar.getInstance().get(Calendar.YEAR) - it >= ProfileCache.adultMinAge } ?: false
    val phoneFormatted: String? by lazy { phone?.let { PhoneFormatHelper(TvApplication.getInstance()).format(it) } }

    fun withIsCurrent(isCurrent: Boolean) = copy(isCurrent = isCurrent)

    fun withSwitchCode(switchCode: String?) = copy(switchCode = switchCode)

    /**
     * Account creators always use isSetAsKid. Otherwise, when the resource is on, any non-null
     * restriction other than ADULT marks a kid, and a null restriction does not.
     */
    fun isRestrictedAsKid() = if (isAccountCreator || !useAgeRestrictionInsteadOfKidFlag()) {
        isSetAsKid
    } else {
        ageRestriction != null && ageRestriction != ContentAgeRestriction.ADULT
    }

    companion object {
        @JvmStatic
        fun createNew() = ProfileItem()

        @JvmStatic
        fun fromData(data: ProfileData) = ProfileItem(
            id = data.id,
            name = data.name,
            phone = parsePhoneIfNeeded(data.username),
            gender = Gender.parse(data.gender),
            avatar = AvatarItem.fromData(data.avatar),
            isAccountCreator = data.isAccountCreator,
            isSetAsKid = data.isKids && !data.isAccountCreator,
            birthDate = DateFormatHelper.parseDateString(data.birthdate, null),
            trackingId = data.trackingId,
            switchCode = data.metadata?.profileSwitchCode,
            ageRestriction = ContentAgeRestriction.parse(data.allowedContent)
        )

        /**
         * Gives January 1 of the year but keeps the current time of day, so
         * yearByDate(dateByYear(y)) returns y.
         */
        fun dateByYear(year: Int?) = year?.let {
            val calendar = Calendar.getInstance()
            calendar.set(it, Calendar.JANUARY, 1)
            calendar.time
        }

        fun yearByDate(date: Date?) = date?.let {
            val calendar = Calendar.getInstance()
            calendar.time = date
            calendar.get(Calendar.YEAR)
        }

        /**
         * For example, "123" becomes "+123", while "+123" or "12-3" stay unchanged.
         */
        private fun parsePhoneIfNeeded(phone: String?) = phone?.let {
            if (!phone.startsWith('+') && onlyDigitsPattern.matches(phone)) {
                "+$phone"
            } else {
                phone
            }
        }

        /**
         * matches needs the whole string to be digits, so an empty string does not match and is
         * returned unchanged.
         */
        private val onlyDigitsPattern = Regex("\\d+")

        /**
         * The resource is read again on each call rather than cached.
         */
        private fun useAgeRestrictionInsteadOfKidFlag() =
            TvApplication.getInstance().resources.getBoolean(R.bool.profile_editor_merge_kid_flag_with_content_restrictions)
    }
}
