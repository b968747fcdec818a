package com.talnemex.v3.activity

import android.app.Activity
import android.content.Intent
import com.talnemex.v3.presenter.SignInBasePresenter

/**
 * Sign-in screens: credentials picked in a SmartLock resolution the view started come back here
 * and go to the presenter.
 */
abstract class SignInBaseActivity<TPresenter : SignInBasePresenter<*>, TView> : MvpBindingActivity<TPresenter, TView>() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            mvpPresenter?.handleApiErrorResolvingResult(data)
        }
    }
}
