/*
 * Asks the user to switch location on. The button opens the system location settings, and every
 * onResume checks whether location is still a missing prerequisite. That check also runs when the
 * user comes back from settings, so the screen moves on by itself once location is on. Until then,
 * each resume logs a LocationOff event.
 */
package com.lorlerio.app.activities.prerequisites

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.analytics.AnalyticsEvent
import com.lorlerio.app.R
import app.databinding.ImageButtonBinding
import app.hearingaid.PrerequisiteChecker
import app.home.BaseActivity
import analytics.Requisite
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity

class EnableLocationActivity : BaseActivity() {
    private lateinit var binding: ImageButtonBinding

    private fun bindSettingsButton() {
        binding.closeButton.setOnClickListener(::openLocationSettings)
    }

    private fun openLocationSettings(view: View) {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ImageButtonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyTopInsets(binding.root)

        bindSettingsButton()
    }

    override fun onResume() {
        super.onResume()

        if (!PrerequisiteChecker.collectPrerequisites(this, sharedPreferencesService)
                .contains(Requisite.Bluetooth.Location)
        ) {
            // No location required
            window.allowEnterTransitionOverlap = true
            // NEW_TASK with CLEAR_TASK starts the dashboard in a fresh task, so a back press there
            // does not return to this screen.
            startActivity(
                Intent(this, AidDashboardActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
            // Returning here skips the LocationOff event once location is no longer required.
            return
        }
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.LocationOff)
    }
}
