package com.lorlerio.app.activities.customer

import testing.startFromEmptyApp
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.auth.LoginStatus
import app.auth.LoginViewModel
import app.auth.MagicLinkViewModel
import app.auth.RegisterViewModel
import app.databinding.EditScrollBinding
import app.databinding.InputFormBinding
import app.di.InjectorHolder
import app.network.ApiModule
import app.network.AppConstants
import app.network.AppModule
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
import com.lorlerio.core.interfaces.IApi
import P1.LoginViewModelFactory
import P1.MagicLinkViewModelFactory
import P1.RegisterViewModelFactory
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
import org.robolectric.Shadows.shadowOf

/**
 * Jobs 4 to 7 (sign-in) run from their activities against the backend stand-in, which listens on
 * the port the app's res/values/endpoints.xml names (127.0.0.1:8765).
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    private lateinit var backend: BackendServer
    private lateinit var api: IApi

    @Before
    fun startBackend() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        api = ApiModule(AppModule(AppConstants("http", "127.0.0.1", "8765", "127.0.0.1", "8765")), false).api
        // The injector and the shared MagicLinkViewModel outlive a test: start each one signed out.
        while (customers.getCurrentIdentityOrNull() != null) {
            customers.deleteLocalData(customers.getCurrentCustomerOrNull(), customers.getCurrentIdentityOrNull())
        }
        MagicLinkViewModelFactory().create(MagicLinkViewModel::class.java).reset()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private val customers get() = InjectorHolder.injector.repositories.customerRepository

    private fun storedToken(): String? =
        try { InjectorHolder.injector.sharedPreferencesService.preferences.accessToken.token } catch (e: IllegalStateException) { null }

    /** An account that exists on the stand-in only (nothing stored in the app). */
    private fun account(email: String, password: String = "secret123") {
        api.register(RegisterRequest(email, null, password, "setup")).toBlocking().first()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun AppCompatActivity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

    /** The view the activity set as its content (what its view binding was inflated from). */
    private fun AppCompatActivity.contentRoot(): View = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)

    private fun View.texts(): List<String> = when (this) {
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    // ---- job 4: magic link ----

    @Test
    fun magicLinkIsRequestedForAnEmail() {
        account("ann@example.com")
        val activity = Robolectric.buildActivity(MagicLinkRequestActivity::class.java).setup().get()
        ViewModelProvider(activity, MagicLinkViewModelFactory()).get(MagicLinkViewModel::class.java)
            .setIdentity("ann@example.com ")

        activity.findViewById<View>(R.id.submit_button)!!.performClick()

        waitFor("the check-inbox screen") { activity.nextStarted()?.component?.className == MagicLinkCheckInboxActivity::class.java.name }
        assertNotNull(backend.magicLinkFor("ann@example.com"))
    }

    @Test
    fun magicLinkTokenFromTheDeepLinkStoresCustomerAndToken() {
        account("bea@example.com")
        api.magicLinkRequest(com.lorlerio.core.http.api.MagicLinkRequest("bea@example.com")).toBlocking().first()
        val token = backend.magicLinkFor("bea@example.com")!!

        Robolectric.buildActivity(MagicLinkConfirmedActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://magic-link?token=$token"))).setup()

        waitFor("the customer stored") { customers.getCurrentCustomerOrNull()?.email == "bea@example.com" }
        assertNotNull(storedToken())
        assertNull("the link is used up", backend.magicLinkFor("bea@example.com"))
    }

    @Test
    fun badMagicLinkTokenOpensTheErrorScreen() {
        val activity = Robolectric.buildActivity(MagicLinkConfirmedActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://magic-link?token=not-a-token"))).setup().get()

        waitFor("the error screen") { activity.nextStarted()?.component?.className == MagicLinkErrorActivity::class.java.name }
        assertNull(customers.getCurrentCustomerOrNull())
    }

    // ---- job 5: password sign-in, register, forgot password ----

    @Test
    fun registerMakesTheAccountAndStoresTheSession() {
        val activity = Robolectric.buildActivity(RegisterByPasswordActivity::class.java).setup().get()
        ViewModelProvider(activity, RegisterViewModelFactory()).get(RegisterViewModel::class.java).apply {
            setIdentity("cid@example.com")
            setPassword("secret123")
            setConfirmPassword("secret123")
        }

        activity.findViewById<View>(R.id.save_button)!!.performClick()

        waitFor("the customer stored") { customers.getCurrentCustomerOrNull()?.email == "cid@example.com" }
        assertNotNull(storedToken())
        assertNotNull("the stand-in knows the account", api.login(
            com.lorlerio.core.http.api.LoginRequest("cid@example.com", null, "secret123", "check")).toBlocking().first())
    }

    @Test
    fun registerRefusesPasswordsThatDontMatch() {
        val activity = Robolectric.buildActivity(RegisterByPasswordActivity::class.java).setup().get()
        ViewModelProvider(activity, RegisterViewModelFactory()).get(RegisterViewModel::class.java).apply {
            setIdentity("dee@example.com")
            setPassword("secret123")
            setConfirmPassword("secret124")
        }

        activity.findViewById<View>(R.id.save_button)!!.performClick()

        waitFor("the mismatch message") { activity.window.decorView.texts().contains(activity.getString(R.string.error_password_match)) }
        assertNull(customers.getCurrentCustomerOrNull())
    }

    private fun loginActivity(identity: String?, password: String?): Pair<LoginByPasswordActivity, LoginViewModel> {
        val activity = Robolectric.buildActivity(LoginByPasswordActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity, LoginViewModelFactory()).get(LoginViewModel::class.java)
        viewModel.identityKey.set(identity)
        viewModel.password.set(password)
        return activity to viewModel
    }

    @Test
    fun signInStoresCustomerAndToken() {
        account("eve@example.com")
        val (activity, _) = loginActivity("eve@example.com", "secret123")

        activity.findViewById<View>(R.id.formPrimaryButton)!!.performClick()

        waitFor("the customer stored") { customers.getCurrentCustomerOrNull()?.email == "eve@example.com" }
        assertEquals("eve@example.com's android token", InjectorHolder.injector.sharedPreferencesService.preferences.accessToken.name)
    }

    @Test
    fun wrongPasswordIsRefused() {
        account("fay@example.com")
        val (activity, viewModel) = loginActivity("fay@example.com", "not-hers")

        activity.findViewById<View>(R.id.formPrimaryButton)!!.performClick()

        waitFor("the error state") { viewModel.state.value == LoginStatus.Error }
        assertNotNull(viewModel.error.get())
        assertNull(customers.getCurrentCustomerOrNull())
    }

    @Test
    fun emptyFieldIsRefusedWithTheAppsMessage() {
        val (activity, viewModel) = loginActivity("gus@example.com", null)

        activity.findViewById<View>(R.id.formPrimaryButton)!!.performClick()

        waitFor("the invalid-input message") { activity.window.decorView.texts().contains(activity.getString(R.string.error_invalid_input)) }
        assertEquals(LoginStatus.Idle, viewModel.state.value)
    }

    @Test
    fun forgotPasswordAsksTheBackendForAReset() {
        account("hal@example.com")
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        val form = InputFormBinding.bind(activity.contentRoot())
        form.inputField.setText("hal@example.com")

        form.submitButton.performClick()

        waitFor("the activity to finish") { activity.isFinishing }
        assertEquals(1, shadowOf(activity).resultCode)
        assertNotNull(backend.passwordResetFor("hal@example.com"))
    }

    // ---- job 6: confirm identity ----

    @Test
    fun confirmIdentityPicksUpTheVerificationFromTheBackend() {
        account("ida@example.com")
        customers.login("ida@example.com", null, "secret123", "test").toBlocking().first()
        assertNull(customers.getFirstIdentity().verified_at)
        Robolectric.buildActivity(ConfirmIdentityByPasswordActivity::class.java).setup()

        backend.verifyIdentity("ida@example.com")

        waitFor("the identity verified") { customers.hasVerifiedIdentity() }
    }

    // ---- job 7: re-authenticate ----

    @Test
    fun reAuthenticateStoresANewToken() {
        account("jon@example.com")
        customers.login("jon@example.com", null, "secret123", "test").toBlocking().first()
        val oldToken = storedToken()
        InjectorHolder.injector.configurationService.invalidateAccessToken()
        val activity = Robolectric.buildActivity(ReAuthenticateActivity::class.java).setup().get()
        val screen = EditScrollBinding.bind(activity.contentRoot())
        screen.inputText.setText("secret123")

        screen.thirdButton.performClick()

        waitFor("the dashboard") { activity.nextStarted()?.component?.className == AidDashboardActivity::class.java.name }
        assertNotEquals(oldToken, storedToken())
        assertTrue(storedToken()!!.isNotEmpty())
    }
}
