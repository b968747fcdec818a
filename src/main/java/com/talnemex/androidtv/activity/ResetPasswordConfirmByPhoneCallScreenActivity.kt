/*
 * Screen for confirming a password reset by phone call. The view wraps the layout's phone and
 * error views plus a router, and the presenter is built from the "phone" intent extra.
 */
package com.talnemex.androidtv.activity

import com.talnemex.androidtv.core.MvpActivity
import com.talnemex.androidtv.mvp.view.ResetPasswordConfirmByPhoneCallScreenView
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordConfirmByPhoneCallScreenPresenter

class ResetPasswordConfirmByPhoneCallScreenActivity :
    MvpActivity<ResetPasswordConfirmByPhoneCallScreenPresenter, ResetPasswordConfirmByPhoneCallScreenView>() {

    override fun createMvpView(): ResetPasswordConfirmByPhoneCallScreenView {
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_reset_phone_call)
        return ResetPasswordConfirmByPhoneCallScreenView(
            findViewById(R.id.phone),
            findViewById(R.id.error),
            RouterImpl(this),
            this
        )
    }

    override fun createMvpPresenter(): ResetPasswordConfirmByPhoneCallScreenPresenter {
        // A missing extras bundle or a missing "phone" entry throws NullPointerException, so the
        // screen cannot start without a phone number.
        val phone = intent.extras?.getString("phone")
            ?: throw NullPointerException()
        return ResetPasswordConfirmByPhoneCallScreenPresenter(phone)
    }
}
