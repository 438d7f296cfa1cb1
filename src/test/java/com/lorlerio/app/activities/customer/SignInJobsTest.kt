/*
 * Drives the sign-in screens end to end under Robolectric. Each test seeds accounts, verification
 * or revoked tokens on a BackendServer started fresh for that test, opens an activity, and types
 * and taps through its views. It then checks which screen the app started, what it stored, and
 * what the server recorded. The app's navigation is read from the shadow application's queue of
 * started intents. started() drains that queue until the wanted screen turns up, and opens()
 * builds that screen from the app's own intent. Setup empties the app, resets the shared
 * magic-link view model, and only then starts the server; teardown stops it.
 */
package com.lorlerio.app.activities.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import app.auth.MagicLinkViewModel
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.activities.customer.magiclink.MagicLinkCheckInboxActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkConfirmedActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkErrorActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkRequestActivity
import com.lorlerio.app.activities.customer.passwordauth.ConfirmIdentityByPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.ForgotPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.LoginByPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.RegisterByPasswordActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.core.http.api.RegisterRequest
import app.auth.MagicLinkViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.allViews
import testing.assertShown
import testing.idle
import testing.signIn
import testing.standInApi
import testing.startFromEmptyApp
import testing.tap
import testing.turn
import testing.type
import testing.waitFor

/**
 * Jobs 4 to 7 (sign-in), each from the screen it starts on, typed into and tapped as a user
 * would, against the backend stand-in on the port of res/values/endpoints.xml (127.0.0.1:8765).
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    /**
     * Assigned anew in startBackend for every test; the tests ask it for magic-link tokens and
     * password resets, and use it to verify identities and revoke tokens.
     */
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up through the injector on every access, so it follows the injector that
     * startFromEmptyApp set up rather than one captured when the class was built.
     */
    private val customers get() = InjectorHolder.injector.repositories.customerRepository
    /**
     * If reading the stored access token throws, runCatching turns that into null, so the tests
     * can null-check or compare the token without a throw ending them.
     */
    private val token get() = runCatching { InjectorHolder.injector.sharedPreferencesService.preferences.accessToken.token }.getOrNull()

    @Before
    fun startBackend() {
        // Runs before the reset and the server start, so both act on an emptied app.
        startFromEmptyApp()
        // The app holds one MagicLinkViewModel per process: as a fresh process has it.
        MagicLinkViewModelFactory().create(MagicLinkViewModel::class.java).reset()
        backend = BackendServer.start(8765)
    }

    @After
    fun stopBackend() {
        // JUnit runs this even when a test fails, so a failed test still stops its server.
        backend.stop()
    }

    /** An account on the stand-in only (nothing stored in the app). */
    private fun account(email: String) {
        // Registers through the server API directly, not the customer repository, so the app
        // stores no customer; blocking on the first emission makes sure the account exists before
        // the test goes on.
        standInApi().register(RegisterRequest(email, null, "secret123", "other phone")).toBlocking().first()
    }

    /** Waits for the app to start that screen; the intent it started it with. */
    private fun started(screen: Class<out Activity>): Intent {
        // Kept outside the lambda, so an intent found in one poll survives the polls after it.
        var intent: Intent? = null
        // waitFor repeats the block until it returns true or its limit of 10 runs out; the message
        // names the screen that never opened.
        assertTrue("${screen.simpleName} not opened", waitFor(10) {
            // Each poll drains started intents until one names this screen, and generateSequence
            // stops at the first null. Intents for other screens are consumed on the way, so a
            // later started() cannot find a screen that opened before this one. The elvis stops a
            // later poll from replacing a found intent.
            intent = intent ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
            intent != null
        })
        // Non-null here because the assertion above passed.
        return intent!!
    }

    /**
     * Built from the intent the app started, so any extras the app put in reach the screen.
     */
    private fun <T : Activity> opens(screen: Class<T>): T = show(screen, started(screen))

    /** The screen opened, once its views have slid in. */
    private fun <T : Activity> show(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).setup().get().also { idle(1000) }

    /** A link tapped in a mail: the activity that the manifest resolves it to, opened with it. */
    private fun <T : Activity> link(uri: String, screen: Class<T>): T {
        // BROWSABLE and limited to this package, so only this app's intent filters that accept
        // browsable VIEW intents can match, as for a link opened from a mail.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        // resolveActivity returns null when no filter matches, and the !! then fails the test;
        // otherwise the manifest must route the URI to the expected screen.
        assertEquals(screen.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return show(screen, intent)
    }


    /** The shown input field with that hint. */
    private fun Activity.field(hint: String) = allViews(window.decorView).filterIsInstance<EditText>().single { it.isShown && it.hint == hint }

    /**
     * EditText is a TextView, so typed input counts among the shown texts too.
     */
    private fun Activity.texts() = allViews(window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Polled because messages appear only after the server answers; on failure the message lists
     * every shown text.
     */
    private fun Activity.assertShows(text: String) = assertTrue("\"$text\" not in ${texts()}", waitFor(10) { text in texts() })

    // ---- job 4: magic link ----

    @Test
    fun magicLinkSignsIn() {
        account("ann@example.com")
        val start = show(GetStartedActivity::class.java)
        tap(start.findViewById(R.id.actionButton))

        val request = opens(MagicLinkRequestActivity::class.java)
        // The leading space is typed on purpose: sign-in must still reach the account registered
        // without it.
        type(request.field("E-mail or phone"), " ann@example.com")
        tap(request.findViewById(R.id.submit_button))

        val inbox = opens(MagicLinkCheckInboxActivity::class.java)
        assertShown(inbox.findViewById(R.id.lowerButton))
        // magicLinkFor gives the token the server issued for that address; link() asserts that
        // this scheme and host resolve to the confirmed screen.
        val confirmed = link("exampleapp://magic-link?token=${backend.magicLinkFor("ann@example.com")}", MagicLinkConfirmedActivity::class.java)

        // The confirmed screen redeems the token asynchronously, so the stored customer is polled
        // for rather than read once.
        assertTrue(waitFor(10) { customers.getCurrentCustomerOrNull()?.email == "ann@example.com" })
        assertNotNull(token)
        // After redemption the server has no token left for the address, so the same link cannot
        // sign in twice.
        assertNull("the link is used up", backend.magicLinkFor("ann@example.com"))
        tap(confirmed.findViewById(R.id.btnDashboard))
        started(AidDashboardActivity::class.java)
    }

    /** The phone turned on the check-your-inbox screen: the screen comes back. */
    @Test
    fun checkInboxComesBackWhenThePhoneIsTurned() {
        account("ann@example.com")
        val request = show(MagicLinkRequestActivity::class.java)
        type(request.field("E-mail or phone"), "ann@example.com")
        tap(request.findViewById(R.id.submit_button))
        val inboxIntent = started(MagicLinkCheckInboxActivity::class.java)
        // turn() is handed the controller of a screen already set up from the app's intent; the
        // activity it returns must still show the button.
        val inbox = turn(Robolectric.buildActivity(MagicLinkCheckInboxActivity::class.java, inboxIntent).setup())
        assertShown(inbox.findViewById(R.id.lowerButton))
    }

    @Test
    fun badMagicLinkOpensTheErrorScreenThatAsksForANewLink() {
        // An unknown token: the confirmed screen still opens and must hand over to the error
        // screen.
        link("exampleapp://magic-link?token=not-a-token", MagicLinkConfirmedActivity::class.java)

        val error = opens(MagicLinkErrorActivity::class.java)
        tap(error.findViewById(R.id.confirm_button))

        // The reason must be shown on the request screen that the error screen opens.
        opens(MagicLinkRequestActivity::class.java).assertShows("This sign-in link is not valid any more.")
        assertNull(customers.getCurrentCustomerOrNull())
    }

    // ---- job 5: password sign-in, register, forgot password ----

    @Test
    fun passwordSignIn() {
        account("eve@example.com")
        // Verified before signing in, so the login is expected to go straight on to the dashboard.
        backend.verifyIdentity("eve@example.com")
        val login = show(LoginByPasswordActivity::class.java)
        type(login.field("E-mail or phone"), "eve@example.com")
        type(login.field("Password"), "secret123")
        tap(login.findViewById(R.id.formPrimaryButton))

        started(AidDashboardActivity::class.java)
        assertEquals("eve@example.com", customers.getCurrentCustomerOrNull()?.email)
        // The stored token's name is built from the address; this pins its format.
        assertEquals("eve@example.com's android token", InjectorHolder.injector.sharedPreferencesService.preferences.accessToken.name)
    }

    @Test
    fun wrongPasswordAndEmptyFieldAreRefusedWithAMessage() {
        account("fay@example.com")
        val login = show(LoginByPasswordActivity::class.java)
        type(login.field("E-mail or phone"), "fay@example.com")
        // The password field is still empty here, so the first tap must be refused with
        // error_invalid_input.
        tap(login.findViewById(R.id.formPrimaryButton))
        login.assertShows(login.getString(R.string.error_invalid_input))

        type(login.field("Password"), "not-hers")
        tap(login.findViewById(R.id.formPrimaryButton))

        login.assertShows("The password is incorrect.")
        assertNull(customers.getCurrentCustomerOrNull())
    }

    @Test
    fun registerMakesTheAccount() {
        val login = show(LoginByPasswordActivity::class.java)
        tap(login.findViewById(R.id.secondaryButton))
        val register = opens(RegisterByPasswordActivity::class.java)
        type(register.field("E-mail or phone"), "cid@example.com")
        type(register.field("Password"), "secret123")
        // The passwords differ by one character, so the form must refuse with
        // error_password_match.
        type(register.field("Confirm password"), "secret124")
        tap(register.findViewById(R.id.save_button))
        register.assertShows(register.getString(R.string.error_password_match))

        type(register.field("Confirm password"), "secret123")
        tap(register.findViewById(R.id.save_button))

        // Registration ends on the identity confirmation, with the customer and a token already
        // stored.
        opens(ConfirmIdentityByPasswordActivity::class.java)
        assertEquals("cid@example.com", customers.getCurrentCustomerOrNull()?.email)
        assertNotNull(token)
    }

    @Test
    fun forgotPasswordAsksForAReset() {
        account("hal@example.com")
        val login = show(LoginByPasswordActivity::class.java)
        tap(login.findViewById(R.id.tertiaryButton))
        val forgot = opens(ForgotPasswordActivity::class.java)
        type(forgot.field("E-mail or phone"), "hal@example.com")
        tap(forgot.findViewById(R.id.submitButton))

        // The screen finishes only after the server answers, hence the wait.
        assertTrue(waitFor(10) { forgot.isFinishing })
        // Read from the shadow, which keeps the result code set before finish.
        assertEquals(1, shadowOf(forgot).resultCode)
        assertNotNull(backend.passwordResetFor("hal@example.com"))
    }

    // ---- job 6: confirm identity ----

    @Test
    fun confirmIdentityPicksUpTheVerification() {
        // Registers through the app's repository, unlike account(), so a customer is stored and
        // the confirmation screen has an address to show.
        customers.register("ida@example.com", null, "secret123", "test").toBlocking().first()
        val confirm = show(ConfirmIdentityByPasswordActivity::class.java)
        confirm.assertShows(confirm.getString(R.string.verify_email_header, "ida@example.com"))

        // Verified on the server after the screen is open, so the app must notice the change with
        // no user action; hence the poll below.
        backend.verifyIdentity("ida@example.com")

        assertTrue(waitFor(10) { customers.hasVerifiedIdentity() })
    }

    // ---- job 7: re-authenticate ----

    @Test
    fun refusedTokenOpensReAuthenticateWhereANewTokenIsStored() {
        signIn(backend, "jon@example.com")
        val oldToken = token
        // The server now refuses the stored token, so the confirmation screen's next request must
        // lead to the re-authenticate screen.
        backend.revokeTokens("jon@example.com")
        show(ConfirmIdentityByPasswordActivity::class.java)

        val reAuth = opens(ReAuthenticateActivity::class.java)
        // A wrong password first: the screen stays and shows the refusal.
        type(reAuth.findViewById(R.id.input_text), "not-his")
        tap(reAuth.findViewById(R.id.third_button_2))
        reAuth.assertShows("The password is incorrect.")
        type(reAuth.findViewById(R.id.input_text), "secret123")
        tap(reAuth.findViewById(R.id.third_button_2))

        started(AidDashboardActivity::class.java)
        // Re-authentication stored a new token in place of the revoked one.
        assertNotEquals(oldToken, token)
        assertNotNull(token)
    }
}
