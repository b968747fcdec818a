/*
 * Default sign-in screen that adds reset-password and sign-up actions and a linked "why register"
 * sentence for binding.
 */
package com.talnemex.v3.view

import android.content.Context
import android.text.Spanned
import androidx.databinding.ObservableField
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.v3.contract.SignInDefault
import com.talnemex.v3.navigation.Router

class SignInDefaultView(viewContext: ViewContext, router: Router) : SignInBaseView<SignInDefault.Presenter>(viewContext, router), SignInDefault.View {
    private val whyRegister = ObservableField<Spanned>()

    fun getWhyRegister() = whyRegister

    fun resetPassword() {
        presenter?.startPasswordResetFlow()
    }

    fun signUp() {
        presenter?.startSignUpFlow()
    }

    override fun updateWhyRegisterSentence(sentence: SentenceWithLinks?) {
        // A null sentence or null built text keeps the previously shown text.
        sentence?.buildSentenceText(activity as Context?)?.also {
            whyRegister.set(it)
        }
    }
}
