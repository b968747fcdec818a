/*
 * Walks the sign-in and sign-up flows through real screens under Robolectric with native graphics,
 * against the stub server. openSignInFromTheMenu launches the app and waits for the main page's
 * rows. It then opens the navigation drawer through the toolbar and follows the drawer's sign-in
 * entry. The tests fill fields and press buttons found by their text, then check the screens, the
 * authenticator and the cached profile. Server results arrive asynchronously, so each step waits
 * with runUntil.
 */
package com.talnemex.v3

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.textfield.TextInputLayout
import com.peldavik.kanape.stubserver.StubServer
import com.talnemex.activity.LauncherActivity
import com.talnemex.api.CircuitBreakerReset
import com.talnemex.api.TokenAuthenticator
import com.talnemex.cache.ProfileCache
import com.talnemex.closeStarted
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.nextStarted
import com.talnemex.runUntil
import com.talnemex.shown
import com.talnemex.smartphone.R
import com.talnemex.start
import com.talnemex.utils.FeaturesHelper
import com.talnemex.v3.activity.ConfirmUserBySmsScreenActivity
import com.talnemex.v3.activity.PlayerScreenActivity
import com.talnemex.v3.activity.SignInDefaultActivity
import com.talnemex.v3.activity.SignUpActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Sign-in as the user does it: the main screen's toolbar opens the menu, its "Sign in" opens the sign-in screen, phone and
 * password typed there; sign-up from there, confirmed with the code the stub server texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(0, null).apply { start() }
        ServerUrl.getInstance().setValue(server.baseUrl())
        CircuitBreakerReset.clear()
        FeaturesHelper().saveSeenFeatureNames()
    }

    @After
    fun tearDown() {
        closeStarted()
        TokenAuthenticator.getInstance().cleanAccessToken()
        server.stop()
        ServerUrl.getInstance().resetDefault()
    }

    /** From the start to the sign-in screen through the main screen's toolbar and menu. */
    private fun openSignInFromTheMenu(): Activity {
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // The launcher starts the main screen, and the activity is built from the intent it sent.
        val main = start(nextStarted()) as AppCompatActivity
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // Asserted here so that a screen without a support action bar fails at this point rather
        // than in the clicks below.
        assertNotNull(main.supportActionBar)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        runUntil(main, "the main page shows no rows") { shown(main.window.decorView, "Featured films") != null }
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it.contentDescription != null }.performClick()
        runUntil(main, "the toolbar's menu button does not open the menu") { drawer.isDrawerOpen(Gravity.START) }
        var item: View? = shown(drawer, "Sign in")
        // The text view of the drawer entry need not be clickable itself, so the loop climbs to
        // the first ancestor with a click listener. Reaching the root without one leaves null, and
        // the !! then fails.
        while (item != null && !item.hasOnClickListeners()) item = item.parent as? View
        item!!.performClick()
        val signIn = start(nextStarted())
        assertTrue(signIn is SignInDefaultActivity)
        assertEquals("Sign in", signIn.findViewById<Toolbar>(R.id.toolbar).title)
        return signIn
    }

    private fun clickButton(screen: Activity, text: String) {
        val found = ArrayList<View>()
        // findViewsWithText matches by substring and ignores case, so the exact-text Button filter
        // keeps a title or a longer label containing the same words from being clicked.
        screen.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first { it is Button && it.text.toString() == text }.performClick()
    }

    private fun typeAndSignIn(screen: Activity, phone: String, password: String) {
        screen.findViewById<EditText>(R.id.phone).setText(phone)
        screen.findViewById<EditText>(R.id.password).setText(password)
        clickButton(screen, "Sign in")
    }

    @Test
    fun theMenusSignInSignsInWithPhoneAndPassword() {
        val screen = openSignInFromTheMenu()
        typeAndSignIn(screen, "+31612345678", "kanape123")
        runUntil(screen, "the sign-in screen did not close") { screen.isFinishing }
        // Besides the screen closing, the token and the current profile show that the sign-in
        // reached the server.
        assertTrue(TokenAuthenticator.getInstance().isUserAuthorized)
        assertEquals("Anna", ProfileCache.getCurrentProfile().toBlocking().value().name)
    }

    @Test
    fun aWrongPasswordIsShownOnThePhoneFieldAndSignsNobodyIn() {
        val screen = openSignInFromTheMenu()
        typeAndSignIn(screen, "+31612345678", "wrong-password")
        // The Material text field's layout sits two parents above the edit text, with the input
        // frame in between.
        val phoneLayout = screen.findViewById<EditText>(R.id.phone).parent.parent as TextInputLayout
        runUntil(screen, "no error on the phone field") { phoneLayout.error != null }
        // A wrong password is reported on the phone field with the shared invalid-credentials
        // message, and the screen stays open.
        assertEquals(screen.getString(com.talnemex.lib.R.string.invalid_phone_or_password_error), phoneLayout.error.toString())
        assertFalse(screen.isFinishing)
        assertFalse(TokenAuthenticator.getInstance().isUserAuthorized)
    }

    @Test
    fun aNewPhoneSignedUpIsSignedInOnceConfirmedWithTheTextedCode() {
        clickButton(openSignInFromTheMenu(), "Sign up")
        val signUp = start(nextStarted())
        assertTrue(signUp is SignUpActivity)
        signUp.findViewById<EditText>(R.id.phone).setText("+31687654321")
        signUp.findViewById<EditText>(R.id.name).setText("Bram")
        signUp.findViewById<EditText>(R.id.password).setText("bram-secret")
        // Continue becomes enabled only once the form passes its checks, which may lag the typing,
        // hence the wait.
        runUntil(signUp, "continue stays disabled") { signUp.findViewById<Button>(R.id.continueButton).isEnabled }
        clickButton(signUp, "Continue")
        // The licence step appears only after the server reports the phone as free.
        runUntil(signUp, "no licence step after the phone was found free") { signUp.findViewById<View>(R.id.accept).isShown }
        clickButton(signUp, "Accept")
        val confirm = start(nextStarted())
        assertTrue(confirm is ConfirmUserBySmsScreenActivity)
        // The screen shows the phone formatted with spaces, so the raw typed number would not
        // match.
        runUntil(confirm, "the screen does not name the phone") { shown(confirm.window.decorView, "Enter the code sent to +31 6 87654321") != null }
        // Reads the code the stub server recorded for that phone, much as a user would read the
        // text message.
        confirm.findViewById<EditText>(R.id.code).setText(server.lastSmsCode("+31687654321"))
        runUntil(confirm, "the code leaves confirming disabled") { confirm.findViewById<Button>(R.id.confirm).isEnabled }
        clickButton(confirm, "Next")
        // Confirming starts the player screen, and the new account is then signed in under the
        // name given at sign-up.
        assertEquals(PlayerScreenActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(TokenAuthenticator.getInstance().isUserAuthorized)
        assertEquals("Bram", ProfileCache.getCurrentProfile().toBlocking().value().name)
    }

    @Test
    fun aSignUpWithAnInvalidEmailStaysOnTheFormWithTheEmailsError() {
        clickButton(openSignInFromTheMenu(), "Sign up")
        val signUp = start(nextStarted())
        signUp.findViewById<EditText>(R.id.phone).setText("+31687654321")
        signUp.findViewById<EditText>(R.id.name).setText("Bram")
        signUp.findViewById<EditText>(R.id.password).setText("bram-secret")
        // The first sign-up test leaves the email empty and still proceeds; here an incomplete
        // address still enables Continue, and the error appears only after pressing it.
        signUp.findViewById<EditText>(R.id.email).setText("bram@")
        runUntil(signUp, "continue stays disabled") { signUp.findViewById<Button>(R.id.continueButton).isEnabled }
        clickButton(signUp, "Continue")
        runUntil(signUp, "no error on the email") { shown(signUp.window.decorView, "Enter a valid email") != null }
        // The licence step does not appear, so the flow stops at the form.
        assertFalse(signUp.findViewById<View>(R.id.accept).isShown)
    }
}
