/*
 * Hosts the registration confirm-by-call screen: the presenter is built from two intent extras and
 * a config number, and the view wraps the phone, call, error and completed widgets with a router.
 * The extras bundle and both strings are forced non-null, so opening the screen without them
 * throws when the presenter is made.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ConfirmUserByPhoneCallScreenPresenter
import com.talnemex.v3.view.ConfirmUserByPhoneCallScreenView

class ConfirmUserByPhoneCallScreenActivity : MvpActivity<ConfirmUserByPhoneCallScreenPresenter, ConfirmUserByPhoneCallScreenView>() {
    override fun createMvpPresenter(): ConfirmUserByPhoneCallScreenPresenter {
        // PageUtil.showUserConfirmation passes "phone" and "password"; the number to call is the
        // one the config gives for registration confirmation.
        val extras = intent.extras!!
        return ConfirmUserByPhoneCallScreenPresenter(
            extras.getString("phone")!!,
            extras.getString("password")!!,
            ConfigManager.getInstance().config.registrationConfirmation.confirmationPhoneNumber
        )
    }

    /**
     * MvpActivity.onCreate calls this, and the layout is set first so the lookups below find its
     * widgets.
     */
    override fun createMvpView(): ConfirmUserByPhoneCallScreenView {
        setContentView(R.layout.activity_confirm_by_phone_call)
        return ConfirmUserByPhoneCallScreenView(
            findViewById(R.id.phone),
            findViewById(R.id.call),
            findViewById(R.id.error),
            findViewById(R.id.completed),
            RouterImpl(this),
            this
        )
    }

    /**
     * With no view yet the elvis falls through, so back then does the default.
     */
    override fun onBackPressed() {
        // The view asks whether to cancel the registration.
        mvpView?.handleBack() ?: super.onBackPressed()
    }
}
