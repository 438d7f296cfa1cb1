/*
 * Shows the signed-in customer's account details and offers editing, sign-out and account
 * deactivation. onCreate inflates the binding, applies insets and wires the three buttons.
 * onResume sets the title and rebinds the details from the customer repository, so values are
 * refreshed when the user returns from the edit screen. Sign-out goes through a confirmation
 * dialog, then opens SettingsBlockingActivity with the Logout blocking type and calls
 * finishActivity. The deactivate button only opens DeactivateAccountActivity, which asks for its
 * own confirmation.
 */
package com.lorlerio.app.activities.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lorlerio.app.R
import app.home.HomeActivity
import app.analytics.AnalyticsEvent
import app.animation.ViewSlideAnimator
import app.databinding.MainScreenBinding3
import app.di.InjectorHolder

/** Customer settings page. */
class CustomerActivity : HomeActivity() {

    private lateinit var binding: MainScreenBinding3

    /**
     * Slides the transition rectangle into view as part of listener setup.
     */
    private fun setupToolbar2() {
        val transitionView = findViewById<View>(R.id.test_activity_transition_rect)
        ViewSlideAnimator.slideIn(transitionView)
    }

    private fun setupListeners() {
        setupToolbar2()
        // The header view is registered as the title view but hidden. The title resource set in
        // onResume still goes to it.
        setTitleView(findViewById(R.id.settings_button_header_tv))
        titleView?.visibility = View.INVISIBLE
        binding.primaryButton.setOnClickListener(::openCustomerSettings)
        binding.tertiaryButton.setOnClickListener(::showLogoutConfirm)
        binding.secondaryButton.setOnClickListener(::openDeactivateAccount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainScreenBinding3.inflate((layoutInflater))
        setContentView(binding.root)
        applyInsetsToViews(findViewById(R.id.header_layout), findViewById(R.id.buttons_layout))
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.accessibility_menu_settings_title)
        bindCustomerDetails()
    }

    /**
     * Runs on every resume, so the SettingUserAccount event is logged each time the page comes
     * back into view.
     */
    private fun bindCustomerDetails() {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SettingUserAccount)
        val customerRepository = InjectorHolder.injector.repositories.customerRepository
        val customer = customerRepository.currentCustomer()
        val identity = customerRepository.currentIdentity()

        // A missing identity leaves this text null.
        binding.detailText.text = identity?.identity_key

        // The birth date is formatted with the device's medium date format. A null date shows the
        // unknown-detail string.
        val dobText = customer.birth_date?.let { dob ->
            android.text.format.DateFormat
                .getMediumDateFormat(this)
                .format(dob)
        } ?: getString(R.string.unknown_customer_detail)
        binding.messageText.text = dobText

        // Both null and the literal "NotKnown" count as unknown; any other value is shown
        // unchanged.
        val sexText = if (customer.sex != null && customer.sex != "NotKnown") {
            customer.sex
        } else {
            getString(R.string.unknown_customer_detail)
        }
        binding.footerText.text = sexText

        // Missing names show as empty text rather than the unknown-detail string.
        binding.titleText.text = customer.first_name ?: ""
        binding.subtitleText.text = customer.last_name ?: ""
    }

    private fun openCustomerSettings(@Suppress("UNUSED_PARAMETER") view: View) {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SettingEditUser)
        startActivity(Intent(this, SettingsCustomerActivity::class.java))
    }

    private fun performLogout() {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.UserLogout)
        // contentLayout is made visible before the blocking activity is started, and
        // finishActivity is called afterwards.
        binding.contentLayout.visibility = View.VISIBLE
        startActivity(
            Intent(this, SettingsBlockingActivity::class.java).apply {
                // Passes the enum value under the "blockingType" key for the blocking screen to
                // read.
                putExtra("blockingType", SettingsBlockingActivity.BlockingType.Logout)
            },
        )
        finishActivity()
    }

    private fun showLogoutConfirm(@Suppress("UNUSED_PARAMETER") view: View) {
        AlertDialog.Builder(this).run {
            setTitle(R.string.cancel_hearing_prompt_title)
            setMessage(R.string.settings_flow_sign_out_prompt_message)
            setPositiveButton(2131755427) { _, _ -> performLogout() }
            setNegativeButton(2131755407) { dialog, _ -> dialog.cancel() }
            show()
        }
    }

    private fun openDeactivateAccount(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(Intent(this, DeactivateAccountActivity::class.java))
    }
}
