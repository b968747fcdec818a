/*
 * Password-reset variant of the confirm-by-call screen: it reuses that layout, retitles it, and
 * builds its presenter from the phone extra, which is forced non-null and so must be present.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordConfirmByPhoneCallScreenPresenter
import com.talnemex.v3.view.ResetPasswordConfirmByPhoneCallScreenView

class ResetPasswordConfirmByPhoneCallScreenActivity : MvpActivity<ResetPasswordConfirmByPhoneCallScreenPresenter, ResetPasswordConfirmByPhoneCallScreenView>() {
    // RouterImpl.showPasswordResetPhoneConfirmByDialPage passes "phone".
    override fun createMvpPresenter() = ResetPasswordConfirmByPhoneCallScreenPresenter(intent.extras?.getString("phone")!!)

    override fun createMvpView(): ResetPasswordConfirmByPhoneCallScreenView {
        setContentView(R.layout.activity_confirm_by_phone_call)
        // The title tells this screen apart from the registration one, which shares the layout.
        setTitle(R.string.password_reset)
        // Unlike the registration screen, this view gets no completed widget.
        return ResetPasswordConfirmByPhoneCallScreenView(
            findViewById(R.id.phone),
            findViewById(R.id.call),
            findViewById(R.id.error),
            RouterImpl(this),
            this
        )
    }
}
