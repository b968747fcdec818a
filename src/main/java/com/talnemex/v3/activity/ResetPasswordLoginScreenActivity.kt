/*
 * Runs the first password-reset screen, where the user enters a phone number to look up. It wires
 * the phone field and the find button into the view and seeds the presenter with a phone taken
 * from the screen's arguments.
 */
package com.talnemex.v3.activity

import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordLoginScreenPresenter
import com.talnemex.v3.view.ResetPasswordLoginScreenView

class ResetPasswordLoginScreenActivity : MvpActivity<ResetPasswordLoginScreenPresenter, ResetPasswordLoginScreenView>() {
    /**
     * A missing "phone" argument becomes an empty string rather than null, so the screen starts
     * with a blank number.
     */
    override fun createMvpPresenter() = ResetPasswordLoginScreenPresenter(argumentsSafe.getString("phone") ?: "")

    override fun createMvpView(): ResetPasswordLoginScreenView {
        setContentView(R.layout.activity_reset_password_login)
        setTitle(R.string.password_reset)
        return ResetPasswordLoginScreenView(findViewById<TextInputLayout>(R.id.phone_input),
                findViewById<Button>(R.id.find_button),
                RouterImpl(this),
                this)
    }
}
