/*
 * Runs the password-reset step where the user enters the code received by SMS. The phone number
 * from the intent extras is handed to both the presenter and the view, and because it is read
 * lazily it does not matter which of them is created first.
 */
package com.talnemex.v3.activity

import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ResetPasswordConfirmBySmsScreenPresenter
import com.talnemex.v3.view.ResetPasswordConfirmBySmsScreenView

class ResetPasswordConfirmBySmsScreenActivity : MvpActivity<ResetPasswordConfirmBySmsScreenPresenter, ResetPasswordConfirmBySmsScreenView>() {
    override fun createMvpPresenter(): ResetPasswordConfirmBySmsScreenPresenter {
        return ResetPasswordConfirmBySmsScreenPresenter(phone)
    }

    override fun createMvpView(): ResetPasswordConfirmBySmsScreenView {
        setContentView(R.layout.activity_reset_sms)
        setTitle(R.string.password_reset)
        return ResetPasswordConfirmBySmsScreenView(findViewById<TextInputLayout>(R.id.code_input),
                findViewById<TextView>(R.id.code_description),
                findViewById<Button>(R.id.resend_button),
                findViewById<Button>(R.id.next_button),
                RouterImpl(this),
                this,
                phone)
    }

    /**
     * The !! makes a missing extras bundle or a missing "phone" key throw on the first read, which
     * happens while the presenter or the view is being created.
     */
    private val phone by lazy { intent.extras?.getString("phone")!! }
}
