/*
 * Lets the current customer sign in again with a password for their first stored identity, whose
 * key is shown as the title. Every resume reloads the identity and rewires the three buttons: the
 * third submits a login, the second requests a password reset and the first goes straight to the
 * dashboard. A successful login clears the invalidated-access-token flag and restarts the
 * dashboard as a fresh task. Failures and messages appear as snackbars on the first child of the
 * content view.
 */
package com.lorlerio.app.activities.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.lorlerio.app.R
import app.databinding.EditScrollBinding
import app.di.InjectorHolder
import app.factory.DeviceFactoryHost
import app.home.BaseActivity
import app.repository.CustomerRepository
import app.ui.util.ErrorMessages
import app.ui.util.SnackbarHelper
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.core.http.api.ForgotPasswordResponse
import com.lorlerio.core.model.customers.Customer
import extensions.ObservableExtensions
import events.LifecycleEvent
import lifecycle.LifecycleBinder
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import app.repository.getEmail

class ReAuthenticateActivity : BaseActivity() {

    private lateinit var binding: EditScrollBinding

    /**
     * Set in loadIdentity before any click listener that reads them is attached.
     */
    private lateinit var identityKey: String
    private lateinit var identityType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
    }

    override fun onResume() {
        super.onResume()
        // Running in onResume replaces the listeners set on an earlier resume rather than stacking
        // them.
        loadIdentity()
    }

    private fun getLoader(): View {
        return binding.loader
    }

    private fun getEnteredText(): String {
        return binding.inputText.text.toString()
    }

    private fun isInputNotEmpty(): Boolean {
        return getEnteredText().isNotEmpty()
    }

    private fun loadIdentity() {
        // Requires a current customer; without one this throws a plain Exception from onResume.
        if (InjectorHolder.injector.repositories.customerRepository.getCurrentCustomerOrNull() == null) {
            throw Exception("No email setup to re-auth with!")
        }

        val identity = InjectorHolder.injector.repositories.customerRepository.getFirstIdentity()

        identityKey = identity.identity_key
        identityType = identity.identity_type

        binding.titleText.text = identityKey

        binding.thirdButton.setOnClickListener {
            submitIdentity()
        }

        binding.secondButton.setOnClickListener {
            sendPasswordReset()
        }

        binding.firstButton.setOnClickListener {
            window.allowEnterTransitionOverlap = true
            val intent = Intent(this, AidDashboardActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes this screen and everything beneath it, so Back does
            // not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            finishActivity()
        }
    }

    private fun sendPasswordReset() {
        // Disable button for 5 seconds
        binding.secondButton.isEnabled = false
        // Re-enables the button five seconds later on the main thread, bound to the activity's
        // DESTROY event through LifecycleBinder.
        LifecycleBinder.bindUntilEvent(Observable.just(null)
                .delay(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()), this, LifecycleEvent.DESTROY)
                .subscribe { binding.secondButton.isEnabled = true }

        val identity = CustomerRepository.parseIdentity(identityKey)
        // The success text depends on whether the key parsed to an email identity; any other
        // identity gets the SMS text.
        ObservableExtensions.subscribeWithHandlers(InjectorHolder.injector.repositories.customerRepository.forgotPassword(identity), { response: ForgotPasswordResponse ->
            val message = if (identity.getEmail() != null)
                getString(R.string.forgot_password_success_email)
            else
                getString(R.string.forgot_password_success_smsResp)
            showSnackbar(message)
        }, { throwable: Throwable ->
            showSnackbar(ErrorMessages.messageFor(throwable, this))
        })
    }

    private fun submitIdentity() {
        // Only empty input is rejected; whitespace, such as a single space, passes through to
        // login.
        if (!isInputNotEmpty()) {
            val message = getString(R.string.fields_cannot_be_empty)
            showSnackbar(message)
            return
        }

        // The loader is hidden only by showError; on success the activity leaves instead.
        getLoader().visibility = View.VISIBLE

        // The key goes to exactly one slot by type. For example, type phone gives login(null, key,
        // ...), and a type other than email or phone sends both as null.
        val email = if (identityType == "email") identityKey else null
        val smsResp = if (identityType == "phone") identityKey else null
        val observable = InjectorHolder.injector.repositories.customerRepository.login(email, smsResp, getEnteredText(), DeviceFactoryHost.buildAndroidToken(identityKey))
        ObservableExtensions.subscribeWithHandlers(LifecycleBinder.bindUntilEvent(observable, this, LifecycleEvent.DESTROY), { customer: Customer ->
            finishToDashboard()
        }, { throwable: Throwable ->
            showError(throwable)
        })
    }

    private fun finishToDashboard() {
        InjectorHolder.injector.configurationService.clearInvalidateAccessToken()

        window.allowEnterTransitionOverlap = true
        val intent = Intent(this, AidDashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        finishActivity()
    }

    private fun showError(error: Throwable) {
        getLoader().visibility = View.GONE
        showSnackbar(ErrorMessages.messageFor(error, this))
    }

    private fun showSnackbar(error: String) {
        val errorProneInput = (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
        // Throws if the content view is not a ViewGroup or has no child.
        SnackbarHelper.makeWithText(errorProneInput!!, error, 0).show()
    }
}
