/*
 * Runs the sign-up screen with a data-bound layout. The view object is bound into that layout as
 * its model variable, and the presenter receives the phone number from the intent extras.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.talnemex.smartphone.R
import com.talnemex.utils.BRJava
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.presenter.SignUpPresenter
import com.talnemex.v3.view.SignUpView
import com.talnemex.v3.view.ViewContextImpl

class SignUpActivity : MvpActivity<SignUpPresenter, SignUp.View>() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.sign_up)
    }

    override fun createMvpView(): SignUp.View {
        val binding = DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_sign_up_v3)
        val view = SignUpView(ViewContextImpl(this))
        // Binding the view as the layout's MODEL variable lets the layout's binding expressions
        // read from SignUpView and call into it.
        binding.setVariable(BRJava.MODEL, view)

        return view
    }

    /**
     * Back goes only to cancelRegistration. When there is no presenter the press is ignored,
     * because the default back action is never called.
     */
    override fun onBackPressed() = mvpPresenter?.cancelRegistration() ?: Unit

    override fun createMvpPresenter() = SignUpPresenter(getSafeStringExtra("phone"))
}
