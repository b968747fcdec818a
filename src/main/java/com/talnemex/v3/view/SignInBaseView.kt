/*
 * Holds the sign-in state shared by the concrete sign-in screens as observable fields for data
 * binding. It forwards sign-in actions to the presenter and moves between screens through the
 * router. The presenter drives the screen through the SignInBase.View methods, which write into
 * these fields. Subclasses add their own fields and can override showMainPage and the dialog hook.
 */
package com.talnemex.v3.view

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.SignInBase
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.SocialType
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.utils.SmartLock

open class SignInBaseView<TPresenter : SignInBase.Presenter>(
        viewContext: ViewContext,
        private val router: Router
) : ObservableView<TPresenter>(viewContext), SignInBase.View {
    private val isLoading = ObservableBoolean()
    /**
     * The VK and Facebook visibility flags are read from the config once, at construction, so
     * later config changes do not reach an existing view.
     */
    val isVkVisible: Boolean = ConfigManager.getInstance().config.oauthProviders.contains(SocialType.VK)
    val isFbVisible: Boolean = ConfigManager.getInstance().config.oauthProviders.contains(SocialType.FACEBOOK)
    /**
     * Starts empty until showMsisdnAuth supplies a number.
     */
    private val msiSdnAuth = ObservableField<String>("")
    private val resetPasswordEnabled = ObservableBoolean()
    private val registerUserEnabled = ObservableBoolean()

    override val phoneView = TextInputView(viewContext)

    override val passwordView = TextInputView(viewContext)

    override fun showMsisdnAuth(number: String) {
        msiSdnAuth.set(number)
    }

    override fun showLoading() {
        isLoading.set(true)
    }

    override fun hideLoading() {
        isLoading.set(false)
    }

    /**
     * Does nothing here; the subclasses shown do not override it.
     */
    override fun showAuthorizeByProviderDialog(dialogState: AlertDialogState) {}

    /**
     * These getters return the same observable instances every time, so bound layouts see later
     * set calls.
     */
    fun isLoading() = isLoading

    fun signUpEnabled() = registerUserEnabled

    fun resetPasswordEnabled() = resetPasswordEnabled

    fun msisdnAuth() = msiSdnAuth

    fun signIn() {
        presenter?.signIn()
    }

    fun signInMsisdn() {
        presenter?.signInMsisdn()
    }

    fun signInVK() {
        presenter?.signInVK()
    }

    fun signInFB() {
        presenter?.signInFB()
    }

    /**
     * Ignores the page and resumes the main screen; SignInSimpleView opens the page instead.
     */
    override fun showMainPage(page: PageItem) {
        router.resumeMain()
    }

    override fun resolveSmartLockException(resolvable: SmartLock.Resolvable) {
        // Skipped when no activity is attached.
        activity?.let { resolvable.startResolutionForResult(it) }
    }

    override fun close() {
        // Calls finish only if the activity exists and is not already finishing.
        activity?.takeIf { !it.isFinishing }?.finish()
    }

    override fun goToVkSignIn() {
        router.showSocialSignIn(SocialType.VK)
    }

    override fun goToFbSignIn() {
        router.showSocialSignIn(SocialType.FACEBOOK)
    }

    override fun setupVisibility(reset: Boolean, registration: Boolean) {
        resetPasswordEnabled.set(reset)
        registerUserEnabled.set(registration)
    }
}
