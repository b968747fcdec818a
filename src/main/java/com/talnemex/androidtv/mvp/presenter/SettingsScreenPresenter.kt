/*
 * Builds the settings screen's list of entries and the profile row, and routes the user into the
 * chosen page. When the view attaches, it subscribes to the profile list and immediately shows a
 * first page list. Every profile update rebuilds that list, because the account entry depends on
 * the current profile. Opening the account entry or a profile's details first goes through the
 * child PIN validator, and other pages open at once through PageManager.
 */
package com.talnemex.androidtv.mvp.presenter

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.talnemex.androidtv.mvp.contracts.SettingsScreen
import com.talnemex.api.TokenAuthenticator
import com.talnemex.app.Page
import com.talnemex.leanback.R
import com.talnemex.leanback.items.ExternalSettingsPage
import com.talnemex.leanback.utils.SettingsUtil
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.interactors.profile.ObserveProfilesListInteractor
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SettingsPageItem
import com.talnemex.v3.items.SettingsPageItemBase
import com.talnemex.v3.presenter.PinCodeValidatorPresenter

class SettingsScreenPresenter : MvpPresenter<SettingsScreen.View>(), SettingsScreen.Presenter {
    /**
     * Stays null until the first profile list arrives, or when no profile in that list is flagged
     * current; while it is null the account entry is left out.
     */
    private var currentProfile: ProfileItem? = null
    private val observeProfiles = ObserveProfilesListInteractor()
    /**
     * PIN checks are delegated to this child presenter, which is bound to the view's
     * pinCodeValidatorView.
     */
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }

    private val aboutItem = SettingsPageItem(
        Page.ABOUT,
        applicationContext.getString(R.string.about),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_about)
    )

    private val feedbackItem = SettingsPageItem(
        Page.FEEDBACK,
        applicationContext.getString(R.string.feedback),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_feedback)
    )

    /**
     * Its args set return_to_main_page to true for the sign-in page.
     */
    private val signInItem = SettingsPageItem(
        Page.PHONE_SIGN_IN,
        applicationContext.getString(R.string.sign_in),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_sign_in),
        createSignInArgs()
    )

    private val accountItem = SettingsPageItem(
        Page.ACCOUNT,
        applicationContext.getString(R.string.account),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_account)
    )

    private val faqItem = SettingsPageItem(
        Page.FAQ,
        applicationContext.getString(R.string.nav_menu_faq),
        ContextCompat.getDrawable(applicationContext, R.drawable.ic_question)
    )

    override fun onViewAttached() {
        super.onViewAttached()

        loadProfiles()
        updateSettingsPages()
    }

    private fun updateSettingsPages() {
        val settingsPages = ArrayList<SettingsPageItemBase?>()
        // The first slot is decided in order: an unauthorized user gets sign-in; otherwise account
        // appears only if currentProfile is non-null and not kid-restricted, since a null profile
        // makes the comparison null, which is not equal to false; every other case adds null.
        settingsPages.add(when {
            !TokenAuthenticator.getInstance().isUserAuthorized -> signInItem
            currentProfile?.isRestrictedAsKid() == false -> accountItem
            else -> null
        })

        // Entries from SettingsUtil sit between the sign-in/account slot and the fixed FAQ,
        // feedback and about entries.
        val settings = SettingsUtil.getSettings(applicationContext)
        settingsPages.addAll(settings)

        settingsPages.add(faqItem)
        settingsPages.add(feedbackItem)
        settingsPages.add(aboutItem)

        // filterNotNull drops the empty first slot, so an authorized kid-restricted profile gets
        // no sign-in or account entry.
        view?.showSettingPages(settingsPages.filterNotNull())
    }

    private fun loadProfiles() {
        runWhileViewAttached(observeProfiles.toTask {
            // Takes the first profile flagged current; the page list is rebuilt below because the
            // account entry depends on this value.
            currentProfile = it.firstOrNull { it.isCurrent }
            // A non-restricted current profile gets a create-new item appended, while a
            // kid-restricted one or no current profile shows the list unchanged.
            val profiles = currentProfile?.let { profile ->
                if (!profile.isRestrictedAsKid()) {
                    it + ProfileItem.createNew()
                } else it
            } ?: it

            view?.showProfiles(profiles)
            updateSettingsPages()
        })
    }

    private fun createSignInArgs(): Bundle = Bundle().apply { putBoolean("return_to_main_page", true) }

    override fun openPage(page: SettingsPageItemBase) {
        // Page types other than these two fall through the when and nothing opens.
        when (page) {
            is ExternalSettingsPage -> openExternalPage(page)
            is SettingsPageItem -> openInternalPage(page)
        }
    }

    fun openExternalPage(page: ExternalSettingsPage) {
        SettingsUtil.openSettings(page)
    }

    override fun openProfileDetails(profile: ProfileItem) {
        // The editor is opened only from the validator's callback, not directly.
        pinCodeValidator.validatePinIfRequiredForSecurity {
            view?.goToProfileEditor(profile)
        }
    }

    private fun openInternalPage(page: SettingsPageItem) {
        // An identity check, so only this accountItem instance goes through PIN validation; any
        // other page opens with its key and args straight away.
        if (page === accountItem) {
            pinCodeValidator.validatePinIfRequiredForSecurity {
                PageManager.getInstance().showPage(page.key, page.args)
            }
        } else
            PageManager.getInstance().showPage(page.key, page.args)
    }
}
