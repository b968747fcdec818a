/*
 * Sets up the change-password screen. createMvpView sets the layout and passes the two password
 * fields, the submit button and two overlay frames to ChangePasswordView. createMvpPresenter
 * supplies a new ChangePasswordPresenter.
 */
package com.talnemex.v3.activity

import com.google.android.material.textfield.TextInputLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.presenter.ChangePasswordPresenter
import com.talnemex.v3.view.ChangePasswordView
import android.widget.Button
import android.widget.FrameLayout

class ChangePasswordActivity : MvpActivity<ChangePasswordPresenter, ChangePassword.View>() {
    override fun createMvpPresenter(): ChangePasswordPresenter = ChangePasswordPresenter()

    override fun createMvpView(): ChangePassword.View {
        setContentView(R.layout.activity_change_password)
        val loading = findViewById<FrameLayout>(R.id.loading)
        val oldPassword = findViewById<TextInputLayout>(R.id.oldPassword)
        val newPassword = findViewById<TextInputLayout>(R.id.newPassword)
        val changePassword = findViewById<Button>(R.id.changePassword)
        // The layout id passwordChanged is passed to the view as its passwordSaved argument.
        val passwordSaved = findViewById<FrameLayout>(R.id.passwordChanged)
        return ChangePasswordView(oldPassword, newPassword, changePassword, loading, passwordSaved, this)
    }
}
