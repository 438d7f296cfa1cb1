/*
 * Shows a sheet asking the user to verify an email or phone identity whose key and type come from
 * the arguments set by newInstance. onCreateView builds the sheet's rows from the type, and each
 * render rebinds the buttons and rewrites the description with the key highlighted. The action
 * button sends a verification request and stays disabled until it answers. From each resume until
 * the next pause, the identity is polled every three seconds, and once it is verified the flow
 * moves on.
 */
package app.ui

import com.lorlerio.app.R

import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.lifecycle.LifecycleEvent
import app.lifecycle.applyLifecycle
import app.setup.SetupMenuFragment
import app.ui.util.SnackbarHelper
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.customers.Identity
import rx.Observable
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

class IdentityVerifyFragment : SetupMenuFragment() {
    companion object {
        /**
         * The button ids used here are the ones bindButtonListeners and findActionButton look up
         * later.
         */
        private fun buildViewState(identity_type: String): ContextSheetViewModel {
            return ContextSheetViewModel(
                listOf(
                    UiState.Description(identity_type.descriptionResFor(), ""),
                    UiState.Size(identity_type.titleResFor(), R.id.email_verify_button),
                    UiState.Position(R.string.cancel, R.id.partial_cta_action)
                )
            )
        }

        /**
         * Any type other than "phone" falls back to the email strings.
         */
        private fun String.titleResFor() =
            if (this == "phone") R.string.verify_phone_title else R.string.verify_email_title

        private fun String.descriptionResFor() =
            if (this == "phone") R.string.login_phone_verify_description else R.string.verify_email_header

        fun create(identity: Identity) = newInstance(identity)

        /**
         * Key and type go into the arguments, which the accessors below read back.
         */
        fun newInstance(identity: Identity): IdentityVerifyFragment {
            val fragment = IdentityVerifyFragment()
            fragment.arguments = bundleOf("identityKey" to identity.identity_key,
                "identityType" to identity.identity_type)

            return fragment
        }
    }

    /**
     * The cast throws if the argument is missing, so the fragment has to be built through
     * newInstance or create.
     */
    private val identityKey get() = arguments?.get("identityKey") as String
    private val identityType get() = arguments?.get("identityType") as String

    override val rootViewId: Int
        get() = R.id.setup_fragment_verify_container

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        // Runs on every render, so the listeners and the description are set again each time the
        // sheet is redrawn.
        bindButtonListeners()
        renderDescription()
    }

    override fun bindButtonListeners() {
        findActionButton()?.setOnClickListener { requestVerification() }
        // The cancel button returns to the previous step of the flow.
        binding.sheet.view?.findViewById<Button?>(R.id.partial_cta_action)?.setOnClickListener { flowRequest.back() }
    }

    private fun findActionButton() =
        binding.sheet.view?.findViewById<Button?>(com.lorlerio.setup.R.id.email_verify_button)

    /** The text of the sheet's description row (a LoaderView, see ComponentLayoutBuilder). */
    private fun findStatusText() =
        binding.sheet.view?.findViewById<TextView?>(R.id.headerTitleText)

    private fun requestVerification() {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.EmailRegistrationResend)

        // Disabled so repeated taps cannot send another request while this one is pending.
        findActionButton()?.isEnabled = false

        InjectorHolder.injector.repositories.customerRepository
            .requestEmailVerification(InjectorHolder.injector.repositories.customerRepository.getVerificationTarget())
            .applyLifecycle(this, LifecycleEvent.DESTROY)
            .subscribe(
                { result: Boolean? ->
                    findActionButton()?.isEnabled = true
                    if (result == true) showIdentityError()
                },
                {
                    findActionButton()?.isEnabled = true
                    showSnackbar(R.string.setup_verify_generic_error)
                }
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The view model depends on the identity type, e.g. "phone" selects the phone title and
        // description strings.
        setViewModel(buildViewState(identityType))

        return view
    }

    override fun onResume() {
        super.onResume()
        // Polling starts here and is bound to PAUSE, so it restarts each time the fragment comes
        // back to the foreground.
        pollForVerification(InjectorHolder.injector.repositories.customerRepository.getCurrentCustomer())
    }

    /**
     * startWith(0) makes the first check immediate, so checks run at 0, 3, 6 seconds and so on.
     * first() ends the stream at the first verified identity. If the stream completes without one,
     * first() reports NoSuchElementException, which is ignored; any other error shows a message
     * and goes back.
     */
    private fun pollForVerification(customer: Customer) {
        // poll every 3 seconds until the identity shows up as verified
        Observable.interval(3, TimeUnit.SECONDS).startWith(0)
            .applyLifecycle(this, LifecycleEvent.PAUSE)
            .flatMap {
                // Each tick fetches the identity matching this customer, type and key again.
                InjectorHolder.injector.repositories.customerRepository
                    .getIdentities(customer.id, identityType, identityKey)
            }
            .filter { identity: Identity -> identity.verified_at != null }
            .first()
            .subscribe({ submitVerification() }, { e: Throwable ->
                when (e) {
                    is NoSuchElementException -> { /* completed by lifecycle event */ }
                    else -> showErrorAndBack()
                }
            })
    }

    /**
     * The message is shown before leaving, on the view this fragment still holds.
     */
    private fun showErrorAndBack() {
        showSnackbar(R.string.system_error)
        flowRequest.back()
    }

    private fun showIdentityError() = showSnackbar(if (identityType == "phone")
        R.string.setup_verify_phone_error else R.string.setup_verify_email_error)

    /**
     * Logs the validation, registers the user for analytics, then advances the flow.
     */
    private fun submitVerification() {
        InjectorHolder.injector.repositories.customerRepository.getCurrentCustomer().also { customer ->
            mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.EmailRegistrationValidated)
            InjectorHolder.injector.repositories.customerRepository.getIdentities(customer.id, identityType, identityKey)
            mixpanelAPI.registerUser(true, true)
            flowRequest.next()
        }
    }

    /**
     * Does nothing when the fragment has no view.
     */
    private fun showSnackbar(@StringRes errorMessageResId: Int) {
        view?.let {
            SnackbarHelper.make(it, errorMessageResId, 0).show()
        }
    }

    private fun renderDescription() {
        context?.also { taskContext ->
            val colorAccent = ContextCompat.getColor(taskContext, R.color.truelevel_red)
            val text = String.format(taskContext.getString(if (identityType == "phone")
                R.string.login_phone_verify_description else R.string.verify_email_header), identityKey)
            val description =
                SpannableString(text).apply {
                    setSpan(
                        ForegroundColorSpan(colorAccent),
                        text.indexOf(identityKey),
                        text.indexOf(identityKey) + identityKey.length,
                        0
                    )
                }

            findStatusText()?.also {
                it.text = description
            }
        }
    }
}
