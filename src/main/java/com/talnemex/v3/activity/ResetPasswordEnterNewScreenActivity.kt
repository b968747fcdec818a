/*
 * Runs the final password-reset step, where a new password is entered. It takes the phone number
 * and an optional verification code from the intent, wires the password field and the done button
 * into the view, and offers back presses to the view first.
 */
package com.talnemex.v3.activity

import android.widget.Button
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordEnterNewScreenPresenter
import com.talnemex.v3.view.ResetPasswordEnterNewScreenView

class ResetPasswordEnterNewScreenActivity : MvpActivity<ResetPasswordEnterNewScreenPresenter, ResetPasswordEnterNewScreenView>() {
    override fun createMvpPresenter(): ResetPasswordEnterNewScreenPresenter {
        // The phone is required, so a missing value throws here, while a missing code is passed on
        // as null.
        val phone = intent.extras?.getString("phone")!!
        val code = intent.extras?.getString("code")
        return ResetPasswordEnterNewScreenPresenter(phone, code)
    }

    override fun createMvpView(): ResetPasswordEnterNewScreenView {
        setContentView(R.layout.activity_reset_password_enter_new)
        setTitle(R.string.password_reset)
        return ResetPasswordEnterNewScreenView(findViewById<TextInputLayout>(R.id.password_input),
                findViewById<Button>(R.id.done_button),
                RouterImpl(this),
                this)
    }

    /**
     * Falls back to the default back action only when no view exists or handleBackPressed returns
     * null.
     */
    override fun onBackPressed() {
        mvpView?.handleBackPressed() ?: super.onBackPressed()
    }
}
