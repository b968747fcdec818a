package com.talnemex.v3

import android.os.Looper
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.api.Api
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiUser
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.data.meta.AccessToken
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.lib.R
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.mvp.IMvpView
import com.talnemex.v3.contract.SignInBase
import com.talnemex.v3.contract.TextInput
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.presenter.SignInBasePresenter
import com.talnemex.v3.utils.SmartLock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in with phone and password through the sign-in presenter: availability check, password grant, stored token. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var server: StubServer

    class Field : TextInput.View, IMvpView<TextInput.Presenter> {
        var presenter: TextInput.Presenter? = null
        var error = 0
        override fun attach(target: TextInput.Presenter) { presenter = target }
        override fun castAndAttach(target: Any) { presenter = target as TextInput.Presenter }
        override fun detach() { presenter = null }
        override fun showText(text: String?) {}
        override fun showError(errorDescription: String?) {}
        override fun showError(errorDescriptionId: Int) { error = errorDescriptionId }
        override fun hide() {}
        override fun show() {}
    }

    class View : SignInBase.View {
        var closed = false
        override val phoneView = Field()
        override val passwordView = Field()
        override fun close() { closed = true }
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun setupVisibility(reset: Boolean, registration: Boolean) {}
        override fun goToFbSignIn() {}
        override fun goToVkSignIn() {}
        override fun showAuthorizeByProviderDialog(dialogState: AlertDialogState) {}
        override fun resolveSmartLockException(resolvable: SmartLock.Resolvable) {}
        override fun showMsisdnAuth(number: String) {}
        override fun showMainPage(page: PageItem) {}
    }

    @Before
    fun setUp() {
        server = StubServer(0, null)
        server.start()
        ServerUrl.getInstance().setValue(server.baseUrl())
        Api.recreate(); CircuitBreakerReset.clear()
        ApiUser.recreate()
        ApiAuth.recreate()
    }

    @After
    fun tearDown() {
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    private fun signIn(phone: String, password: String): View {
        val view = View()
        SignInBasePresenter<View>().apply {
            attach(view)
            view.phoneView.presenter!!.onTextChanged(phone)
            view.passwordView.presenter!!.onTextChanged(password)
            signIn()
        }
        val until = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!view.closed && view.passwordView.error == 0 && view.phoneView.error == 0 && System.currentTimeMillis() < until)
        return view
    }

    @Test
    fun registeredPhoneAndPassword_signInStoresTheTokenAndCloses() {
        val view = signIn("+31612345678", "kanape123")
        assertTrue(view.closed)
        assertTrue(TokenAuthenticator.getInstance().isUserAuthorized)
        assertEquals(TokenAuthenticator.getInstance().accessToken.accessToken, AccessToken.readFromSharedPreferences()!!.accessToken)
        // The stored token is the one the server issued for this account.
        assertEquals("Anna", ProfileCache.getCurrentProfile().toBlocking().value().name)
    }

    @Test
    fun wrongPassword_showsTheErrorAndStoresNoToken() {
        val view = signIn("+31612345678", "wrong-password")
        assertFalse(view.closed)
        assertEquals(R.string.invalid_phone_or_password_error, view.passwordView.error)
        assertFalse(TokenAuthenticator.getInstance().isUserAuthorized)
    }
}
