/*
 * Provides the shared TV sign-in screen built from leanback guided actions: a phone field, a
 * password field and a sign-in button, which are wrapped or exposed for the presenter.
 * setupVisibility records two flags that subclasses read when they later assemble the guided step,
 * so it must be called before the step is built for the flags to take effect. Clicks reach
 * handleActionClick through onActionClickedListener. It sends the sign-in button to the presenter
 * and hands every other action to GuidedSentenceUtils as a possible link, while page navigation
 * and closing go through the host activity.
 */
package com.talnemex.leanback.views

import android.app.Activity
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import android.text.InputType

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener
import com.talnemex.leanback.views.items.TextInputView
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SignInBase
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.utils.SmartLock

open class SignInBaseView<TPresenter : SignInBase.Presenter>(
        protected val host: GuidedStepsHost,
        passwordInputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) : MvpView<TPresenter>(), SignInBase.View {

    protected val actionPhone: GuidedActionTextInput = GuidedActionTextInput.Builder(host.context)
            .editable(true)
            .description(R.string.mobile_phone_number)
            .editInputType(InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            .descriptionEditable(false)
            .build()

    protected val actionPassword: GuidedActionTextInput = GuidedActionTextInput.Builder(host.context)
            .editable(true)
            .description(R.string.password)
            .editInputType(passwordInputType)
            .descriptionEditable(false)
            .build()

    protected val actionSignIn = GuidedAction.Builder(host.context)
            .title(R.string.sign_in_action)
            .build()

    protected var getPasswordEnabled: Boolean = false
    protected var resetPasswordEnabled: Boolean = false

    override val phoneView: TextInputView = TextInputView(actionPhone, host.context)
    override val passwordView: TextInputView = TextInputView(actionPassword, host.context)

    /**
     * Casts the host to Activity during construction, so a host that is not an Activity fails here
     * with a ClassCastException.
     */
    private val router: Router = RouterImpl(host as Activity)

    override fun setupVisibility(reset: Boolean, registration: Boolean) {
        resetPasswordEnabled = reset
        // Stored from the registration flag; subclasses read it to decide whether
        // registration-related actions are added to the step.
        getPasswordEnabled = registration
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showMsisdnAuth(number: String) {
    }

    override fun goToVkSignIn() {
    }

    override fun goToFbSignIn() {
    }

    override fun showAuthorizeByProviderDialog(dialogState: AlertDialogState) {
    }

    override fun resolveSmartLockException(resolvable: SmartLock.Resolvable) {
    }

    override fun showMainPage(page: PageItem) {
        router.showPage(page, null, true)
    }

    override fun close() {
        host.finish()
    }

    protected open fun handleActionClick(action: GuidedAction) {
        if (action == actionSignIn) {
            presenter?.signIn()
        } else {
            GuidedSentenceUtils.handleLinkClick(host.context, action)
        }
    }

    /**
     * Delegates to the open handleActionClick, so a subclass override receives clicks from this
     * shared listener.
     */
    protected val onActionClickedListener = object : OnGuidedActionClickListener {
        override fun onGuidedActionClick(action: GuidedAction) = handleActionClick(action)
    }
}
