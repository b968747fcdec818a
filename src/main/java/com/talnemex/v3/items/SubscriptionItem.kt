/*
 * Builds subscription display items from DTOs and derives their localized status, price and expiry
 * texts from app resources. fromDtos maps each DTO through fromDto, groups the results by product
 * id and lets merge keep one item per product, then optionally drops items that are neither active
 * nor access-granted. The label getters read TvApplication.instance resources and the current
 * clock, so their output can change between calls.
 */
package com.talnemex.v3.items

import android.text.format.DateFormat
import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import java.io.Serializable
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class SubscriptionItem(
        override val id: String,
        val product: NamedItem,
        val planId: String,
        val expiresAt: Date?,
        val autoRenewable: Boolean,
        val renewAt: Date?,
        private val cancelableInternal: Boolean,
        val isActive: Boolean,
        val isAccessGranted: Boolean,
        val cancelingInProgress: Boolean = false,
        val price: Price.Subscription?,
        val isTrial: Boolean,
        val isPromo: Boolean
) : WithId, Serializable {

    /**
     * Body properties are recomputed by copy(), so the copy made in merge also refreshes
     * isActiveOrAccessible.
     */
    val isActiveOrAccessible = isActive || isAccessGranted
    /**
     * Cancellation is offered only while the subscription is active, even when the DTO flag allows
     * it.
     */
    val cancelable = cancelableInternal && isActive

    fun createStatusMessage(): String? {
        if (!isActiveOrAccessible) return null

        val context = TvApplication.instance
        // A one-day billing period suppresses any date, so the status falls back to the plain
        // subscribed text.
        val isDailyPeriod = price != null && price.billingPeriod?.isOneDay == true
        return when {
            // renewAt is used only with auto-renew on; with renewAt set but autoRenewable false,
            // expiresAt is used, or the subscribed text if that is null too.
            !isDailyPeriod && renewAt != null && autoRenewable -> context.getString(R.string.renew_in, DateFormat.getDateFormat(context).format(renewAt))
            !isDailyPeriod && expiresAt != null -> context.getString(R.string.expires_in, DateFormat.getDateFormat(context).format(expiresAt))
            else -> context.getString(R.string.subscribed)
        }
    }

    val trialExpirationLabel: String? get() = if (isTrial) expirationLabel else null

    /**
     * Only a positive price outside a trial or promo phase is shown; otherwise the result is null.
     */
    val currentPriceLabel: String? get() = price
        ?.takeIf { it.priceValue() > 0 && !isTrial && !isPromo }
        ?.format(TvApplication.instance.resources)
        ?.primaryText

    val expirationLabel: String? get() {
        if (TvApplication.instance.resources.getBoolean(R.bool.hide_subscription_expire_text))
            return null

        if (isTrial && price?.billingPeriod?.isOneDay == true) {
            return null
        }
        // A regular plan with an unlimited billing period gets no expiry label.
        if (!isTrial && !isPromo && price?.billingPeriod?.unit == PeriodUnit.UNLIMITED) {
            return null
        }
        val expires = if (isTrial) R.string.trial_version_expires else R.string.subscription_expires
        // Trials count down to renewAt, other subscriptions to expiresAt; a null date gives a null
        // label.
        val date = if (isTrial) renewAt else expiresAt
        return date?.let {
            // toDays truncates toward zero: 36 hours ahead gives 1, 10 hours ahead or 10 hours
            // past gives 0 and reads as today.
            val days = TimeUnit.MILLISECONDS.toDays(it.time - System.currentTimeMillis()).toInt()
            // This return leaves the whole getter, not just the let block.
            if (days < 0) return null

            val res = TvApplication.instance.resources
            StringBuilder().apply {
                append(res.getString(expires))
                if (days == 0) {
                    append(" ")
                    append(res.getString(R.string.today).toLowerCase(Locale.getDefault()))
                } else {
                    val inStr = res.getString(R.string.`in`)
                    // The day count selects the plural form of the days word, e.g. "in 3 days".
                    val daysStr = res.getQuantityString(R.plurals.days, days)
                    append(" ")
                    append(inStr)
                    append(" ")
                    append(days)
                    append(" ")
                    append(daysStr)
                }
            }.toString()
        }
    }

    companion object {
        /**
         * Output keeps the order in which each product id first appears, as groupBy preserves
         * insertion order; the filter runs after merging, so access granted on any grouped DTO
         * counts.
         */
        fun fromDtos(dtos: List<SubscriptionDto>, activeOrAccessibleOnly: Boolean = false): List<SubscriptionItem> {
            return dtos.map(Companion::fromDto)
                    // Leave only the most preferred subscription for each product
                    .groupBy { it.product.id }.mapNotNull { (_, groupedItems) ->
                        merge(groupedItems)
                    }.filter {
                        !activeOrAccessibleOnly || it.isActiveOrAccessible
                    }
        }

        /**
         * Prefers the first item that is both active and granted, then the first active, then the
         * first granted, then the first item; if the pick lacks access while a sibling has it, a
         * copy with isAccessGranted true is returned.
         */
        private fun merge(list: List<SubscriptionItem>): SubscriptionItem? {
            val best = list.firstOrNull { it.isActive && it.isAccessGranted } ?: list.firstOrNull { it.isActive
            } ?: list.firstOrNull { it.isAccessGranted
            } ?: list.firstOrNull()

            // If isAccessGranted is false, take it from any item of the list
            return best?.takeIf { it.isAccessGranted } ?: best?.copy(isAccessGranted = list.any { it.isAccessGranted })
        }

        /**
         * status must equal "active" exactly; a missing phase makes isTrial and isPromo both
         * false, and missing date strings leave renewAt and expiresAt null.
         */
        private fun fromDto(data: SubscriptionDto) = SubscriptionItem(
                id = data.id,
                autoRenewable = data.autorenew?.autorenewable == true,
                renewAt = data.autorenew?.nextRenewDate?.let { DateFormatHelper.parseDateString(it, null) },
                expiresAt = data.expiresAt?.let { DateFormatHelper.parseDateString(it, null) },
                product = NamedItem.fromDto(data.plan.product),
                planId = data.plan.id,
                cancelableInternal = data.cancellable,
                isActive = data.status == "active",
                isAccessGranted = data.accessGranted,
                price = Price.fromSubscriptionPhase(data.phase),
                isTrial = data.phase?.type == PhaseType.TRIAL.code,
                isPromo = data.phase?.type == PhaseType.PROMO.code
        )
    }
}
