/*
 * Routes each resume of the launch screen. A notification launch handled by appModeService comes
 * first; next, a deep link with the identity scheme for a signed-in customer opens
 * ConfirmIdentityByPasswordActivity; otherwise the aid dashboard opens and the splash finishes. In
 * the first two cases the splash stays open underneath.
 */
package com.lorlerio.app.activities

import android.content.Intent
import android.os.Bundle
import com.lorlerio.app.R
import app.di.InjectorHolder
import app.home.BaseActivity
import appmode.AppMode
import com.lorlerio.app.activities.customer.passwordauth.ConfirmIdentityByPasswordActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity

class SplashActivity : BaseActivity() {

    /**
     * Set after the first identity link, so when the splash resumes again it falls through to the
     * dashboard instead of reopening the confirmation screen.
     */
    private var identityLinkHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        if (InjectorHolder.injector.appModeService.launchFromNotification(this, intent)) {
            /* Do nothing */
        } else if (handleIdentityLink()) {
            /* Do nothing */
        } else {
            openAidDashboard()
            finish()
        }
    }

    private fun openAidDashboard() {
        // The app mode is stored as NorveRo before the dashboard is opened.
        InjectorHolder.injector.sharedPreferencesService.preferences.appMode = AppMode.NorveRo
        val intent = Intent(this, AidDashboardActivity::class.java)
        startActivity(intent)
    }

    private fun handleIdentityLink(): Boolean {
        if (identityLinkHandled) return false
        val uri = intent?.data
        // Without intent data the scheme is null, so the comparison fails and false is returned.
        val scheme = uri?.scheme

        return if (scheme == this.getString(R.string.last_linked_identity_scheme) && InjectorHolder.injector.repositories.customerRepository.getCurrentCustomerOrNull() != null) {
            val intent = Intent(this, ConfirmIdentityByPasswordActivity::class.java)
            startActivity(intent)
            identityLinkHandled = true
            true
        } else {
            false
        }
    }

}
