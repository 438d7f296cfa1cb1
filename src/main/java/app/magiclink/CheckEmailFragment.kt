/*
 * Shows the wait screen after a magic link has been requested, and tells the user to look in their
 * email or SMS inbox. The wording depends on the identity parsed from the activity-scoped
 * MagicLinkViewModel's input. onCreateView inflates the layout and binds the view model before it
 * wires the buttons. Each onResume schedules a one-minute timer that reveals the resend button.
 * onPause cancels that timer and any pending request. Resending logs an analytics event, requests
 * a new link, hides the button and restarts the timer.
 */
package app.magiclink

import app.analytics.AnalyticsEvent
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import com.lorlerio.app.R
import com.lorlerio.app.activities.customer.passwordauth.LoginByPasswordActivity
import com.lorlerio.app.interfaces.IInjector
import app.databinding.PanelBaseBinding
import app.di.InjectorHolder
import app.auth.MagicLinkViewModelFactory
import identity.ParsedIdentity
import identity.email
import identity.phoneNumber
import app.repository.CustomerRepository
import app.auth.MagicLinkViewModel
import java.util.Timer

class CheckEmailFragment : BaseFragment(), IInjector by InjectorHolder.injector {

    private lateinit var binding: PanelBaseBinding
    private lateinit var magicLinkViewModel: MagicLinkViewModel
    private lateinit var parsedIdentity: ParsedIdentity
    /**
     * Holds at most one pending timer, because startResendTimer cancels the previous one before it
     * creates the next.
     */
    private var resendTimer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.panel_base, container, false)
        // initViewModel must run before setupListeners, because setupListeners reads
        // parsedIdentity, which is a lateinit that only initViewModel assigns.
        initViewModel()
        setupListeners()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        startResendTimer()
    }

    override fun onPause() {
        super.onPause()
        // This stops the button from being revealed while the fragment is paused. onResume
        // schedules a new timer, so the full minute starts again.
        resendTimer?.cancel()
        magicLinkViewModel.cancelRequest()
    }

    /**
     * Runs on the UI thread. It checks isAdded because the timer may fire after the fragment has
     * left its activity. Any exception from touching the binding is swallowed.
     */
    private class ShowResendButtonTask(private val fragment: CheckEmailFragment) : Runnable {
        override fun run() {
            try {
                if (fragment.isAdded) {
                    fragment.binding.secondaryButton.visibility = View.VISIBLE
                }
            } catch (ex: Exception) {
                // ignored
            }
        }
    }

    private fun applyExistingAccountTexts() {
        binding.primaryButton.text = getString(R.string.magic_link_open_email)
        binding.titleText.text = getString(R.string.magic_link_check_email_headline)
        binding.bodyText.text = getString(R.string.magic_link_check_email_body)
        binding.secondaryButton.text = getString(R.string.magic_link_resend)
    }

    private fun applyNewAccountTexts() {
        binding.primaryButton.text = getString(R.string.magic_link_open_sms)
        binding.titleText.text = getString(R.string.magic_link_check_inbox_headline)
        binding.bodyText.text = getString(R.string.magic_link_check_inbox_body)
        binding.secondaryButton.text = getString(R.string.magic_link_resend_sms)
    }

    private fun initViewModel() {
        val activity = requireActivity()

        // The view model is scoped to the activity, so every fragment that asks the same activity
        // for it gets the same instance and the same identityInput.
        magicLinkViewModel = ViewModelProvider(
            activity,
            MagicLinkViewModelFactory()
        ).get(MagicLinkViewModel::class.java)

        binding.viewModel = magicLinkViewModel

        // The !! throws if identityInput holds null when the view is created.
        parsedIdentity = CustomerRepository.parseIdentity(magicLinkViewModel.identityInput.get()!!)
    }

    private fun setupListeners() {
        binding.primaryButton.setOnClickListener { onOpenEmailClicked(it) }
        binding.tertiaryButton.setOnClickListener { onPasswordLoginClicked(it) }
        binding.secondaryButton.setOnClickListener { onResendClicked(it) }

        // An identity with an email gets the email wording. Any other identity, including a phone
        // number, gets the SMS wording.
        if (parsedIdentity.email() != null) {
            applyExistingAccountTexts()
        } else {
            applyNewAccountTexts()
        }
    }

    private fun onOpenEmailClicked(view: View) {
        openEmailApp()
    }

    private fun onPasswordLoginClicked(view: View) {
        startActivity(Intent(context, LoginByPasswordActivity::class.java))
    }

    private fun onResendClicked(view: View) {
        resendMagicLink()
    }

    // Shows the resend button again after one minute.
    private fun startResendTimer() {
        resendTimer?.cancel()
        resendTimer = Timer()
        resendTimer?.schedule(object : java.util.TimerTask() {
            override fun run() {
                // A TimerTask runs on the Timer's own background thread, so the change to the view
                // is posted to the UI thread.
                requireActivity().runOnUiThread(ShowResendButtonTask(this@CheckEmailFragment))
            }
        }, 60000)
    }

    private fun openEmailApp() {
        val intent: Intent

        // An email opens the email-app launcher category and a phone number opens the messaging
        // category. An identity with neither throws instead of starting an activity.
        if (parsedIdentity.email() != null) {
            intent = Intent(Intent.ACTION_MAIN)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        } else if (parsedIdentity.phoneNumber() != null) {
            intent = Intent(Intent.ACTION_MAIN)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_APP_MESSAGING)
        } else {
            throw Exception("Didn't parse any identity!")
        }

        startActivity(intent)
    }

    private fun resendMagicLink() {
        // The event is logged before the request starts, with the customer id the view model
        // resolves.
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.MagicLinkResent(magicLinkViewModel.resolveCustomerId()))

        magicLinkViewModel.requestMagicLink()

        // INVISIBLE keeps the button's layout space while it is hidden. It stays hidden until the
        // restarted timer fires 60000 ms later.
        binding.secondaryButton.visibility = View.INVISIBLE
        startResendTimer()
    }
}
