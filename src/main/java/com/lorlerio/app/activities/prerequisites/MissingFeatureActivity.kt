/*
 * Shows a screen whose only action closes the app. The button calls finishAffinity, which finishes
 * this activity and the ones below it in the task that share its affinity. A BluetoothOff event is
 * logged each time the activity is created.
 */
package com.lorlerio.app.activities.prerequisites

import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsEvent
import databinding.MissingFeatureBinding
import app.home.BaseActivity

class MissingFeatureActivity : BaseActivity() {

    private lateinit var binding: MissingFeatureBinding

    private fun bindCloseButton() {
        binding.actionButton.setOnClickListener(::closeApp)
    }

    private fun closeApp(view: View) {
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MissingFeatureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyTopInsets(binding.root)

        bindCloseButton()

        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.BluetoothOff)
    }
}
