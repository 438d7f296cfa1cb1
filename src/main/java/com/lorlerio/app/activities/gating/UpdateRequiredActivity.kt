/*
 * Shows an update prompt built from the cached app-version heartbeat response, and blocks back
 * navigation. onCreate sets the layout, applies insets and calls bindUpdateContent. That method
 * logs whether the update is mandatory or optional, fills in the headline and description from the
 * cache, and wires two buttons. One button opens the store listing and the other snoozes the
 * prompt through the backoffice heartbeat service. Both buttons end in openDashboard, which
 * finishes this screen and starts the aid dashboard.
 */
package com.lorlerio.app.activities.gating

import com.lorlerio.app.R

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.hearingaid.AppVersionHeartbeatService
import app.home.BaseActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.interfaces.IBackofficeHeartbeatService
import com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats

class UpdateRequiredActivity : BaseActivity() {
  /**
   * Left empty so the user can only leave through one of the two buttons.
   */
  override fun onBackPressed() { /* Disable back pressed */ }

  private fun openDashboard() {
    finishActivity()
    startActivity(Intent(this, AidDashboardActivity::class.java))
  }

  private fun bindUpdateContent() {
    val mixpanelAPI = InjectorHolder.getInjector().mixpanelAPI
    // The update counts as mandatory when the cached response has no reminder. This includes
    // having no cached response at all, because the safe call yields null in both cases.
    val updateEvent = AnalyticsEvent.ParameterizedEvent.UpdateRecommendation(
        "3.8.0",
        if (AppVersionHeartbeatService.getCachedResponse()?.reminder == null) "mandatory" else "optional"
    )
    mixpanelAPI.logEvent(updateEvent)

    // If nothing is cached, the headline and description text are set to null.
    val updateMetadata = AppVersionHeartbeatService.getCachedResponse()

    findViewById<TextView>(R.id.headline).apply {
      text = updateMetadata?.headline
    }
    findViewById<TextView>(R.id.description).apply {
      text = updateMetadata?.description
    }
    findViewById<Button>(R.id.open_play_store).apply {
      setOnClickListener { openPlayStore(this@UpdateRequiredActivity, it) }
    }
    findViewById<Button>(R.id.snooze_notification).apply {
      // Snoozing is offered only when a reminder interval exists. Otherwise GONE removes the
      // button from the layout instead of merely hiding it.
      if (updateMetadata?.reminder?.interval != null) {
        setOnClickListener { snoozeNotification(this@UpdateRequiredActivity, it) }
      } else {
        visibility = View.GONE
      }
    }
  }

  private fun openPlayStore(activity: UpdateRequiredActivity, it: View) {
    activity.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.UpdateButtonPressed)

    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.mainapp")
    // Setting the package means only the store app is asked to handle the link.
    intent.setPackage("com.android.vending")
    // The dashboard is started before the store, so it is already underneath when the user comes
    // back from the store.
    activity.openDashboard()
    activity.startActivity(intent)
  }

  private fun snoozeNotification(activity: UpdateRequiredActivity, it: View) {
    activity.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.DismissButtonPressed)

    val backofficeHeartbeatService: IBackofficeHeartbeatService =
        InjectorHolder.getInjector().backofficeHeartbeatService

    val latestVersionHeartbeatEvent: MobileAppVersionHeartbeatStats? =
        InjectorHolder.getInjector().repositories.mobileAppVersionHeartbeatRepository.latest()

    // The repository must hold a latest heartbeat entry, because the non-null assertion throws
    // when latest() returns null.
    backofficeHeartbeatService.userSnoozedNotification(latestVersionHeartbeatEvent!!)
    activity.openDashboard()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_update_required)
    val updateScreenRoot: View = findViewById<View>(R.id.root_layout)
    applyTopInsets(updateScreenRoot)
    bindUpdateContent()
  }
}
