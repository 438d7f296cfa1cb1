/*
 * Acts as the hub screen for headphone hearing-test results. onCreate inflates the binding. Each
 * onResume then rebinds four click handlers: view previous results, reset the app mode, switch to
 * NorveRo mode and open the aid dashboard, and retake the test after a confirmation dialog.
 * onResume also calls refreshResultsPager, which reads the stored test result from shared
 * preferences and picks the pager adapter from it. Every path relies on binding having been set in
 * onCreate first.
 */
package com.lorlerio.app.activities.headphones

import com.lorlerio.app.R

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsEvent
import app.carousel.ComparisonCardAdapter
import app.databinding.TabPanelBinding
import app.di.InjectorHolder
import app.home.HomeActivity
import pager.ResultsPagerAdapter
import app.util.ScreenSizes
import com.lorlerio.app.activities.dashboard.AppModeSelectionActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import mode.AppMode
import com.lorlerio.core.interfaces.setAppMode

class HeadphonesDashboardActivity :
    HomeActivity()
{
  /**
   * Set in onCreate. The listeners and refreshResultsPager in onResume read it, so using it
   * earlier would throw.
   */
  private lateinit var binding: TabPanelBinding

  private fun openExistingResults(
      activity: HeadphonesDashboardActivity,
      it: View
  ) {
    InjectorHolder
        .getInjector()
        .mixpanelAPI
        .logEvent(AnalyticsEvent.NamedEvent.HeadphoneTestViewedPreviousResults)
    activity.startActivity(
        Intent(
            activity,
            HeadphonesDashboardExistingResultsActivity::class.java
        )
    )
  }

  private fun resetAppMode(
      activity: HeadphonesDashboardActivity,
      it: View
  ) {
    // The mode is cleared before deciding where to go, so whichever screen starts next finds no
    // stored mode.
    InjectorHolder
        .getInjector()
        .sharedPreferencesService
        .preferences
        .clearAppMode()

    // With a stored result the user lands on a fresh copy of this dashboard; without one, on mode
    // selection. Either way the current instance is finished afterwards.
    if (InjectorHolder
            .getInjector()
            .sharedPreferencesService
            .preferences
            .hasHeadphoneDallaLinResult()
    ) {
      activity.startActivity(
          Intent(
              activity,
              HeadphonesDashboardActivity::class.java
          )
      )
    } else {
      activity.startActivity(
          Intent(
              activity,
              AppModeSelectionActivity::class.java
          )
      )
    }

    activity.finish()
  }

  private fun chooseNorveRoMode(
      activity: HeadphonesDashboardActivity,
      it: View
  ) {
    // Only the mode is saved and this screen is not finished, so pressing back on the aid
    // dashboard returns here.
    InjectorHolder
        .getInjector()
        .sharedPreferencesService
        .preferences
        .setAppMode(AppMode.NorveRo)
    activity.startActivity(
        Intent(
            activity,
            AidDashboardActivity::class.java
        )
    )
  }

  private fun confirmRetakeDallaLin(
      activity: HeadphonesDashboardActivity,
      
      it: View
  ) {
    // Retaking goes through a confirmation step. Proceed logs the event and starts the test, while
    // Cancel only cancels the dialog.
    val alertDialogBuilder = AlertDialog.Builder(activity)
    alertDialogBuilder.setTitle(R.string.confirm_retake_hearing_test_title_label)
    alertDialogBuilder.setMessage(R.string.confirm_retake_hearing_test_warning_label)
    alertDialogBuilder.setPositiveButton(R.string.proceed_label) { dialog, id ->
      startDallaLin(activity, dialog, id)
    }
    alertDialogBuilder.setNegativeButton(R.string.cancel_label) { dialog, id ->
      dismissDialog(dialog, id)
    }

    alertDialogBuilder.show()
  }

  private fun startDallaLin(
      activity: HeadphonesDashboardActivity,
      dialog: DialogInterface?,
      id: Int
  ) {
    InjectorHolder
        .getInjector()
        .mixpanelAPI
        .logEvent(AnalyticsEvent.NamedEvent.HeadphoneTestRetakenClicked)

    activity.startActivity(
        Intent(
            activity,
            HeadphonesDallaLinActivity::class.java
        )
    )
  }

  private fun dismissDialog(dialog: DialogInterface, id: Int) {
    dialog.cancel()
  }

  private fun refreshResultsPager() {
    val dallaLinResult = InjectorHolder
        .getInjector()
        .sharedPreferencesService
        .preferences
        .headphoneDallaLinResult
    val pager = findViewById<ViewPager>(R.id.content)

    when {
      // With no stored result the pager keeps any adapter it already had, and the measure call
      // below is skipped.
      dallaLinResult == null -> return
      // A normal result, or one that meets the MD-customer criteria, gets comparison cards. Any
      // other result gets the results pager.
      dallaLinResult.isNormal() || dallaLinResult.meetsCriteriaForMDCustomer() ->
        pager.adapter = ComparisonCardAdapter.create(this)
      else -> {
        val seeDallaLinResults = ResultsPagerAdapter.create(this)
        pager.adapter = seeDallaLinResults
        // Padding is cleared and the back and help icons are hidden only in this branch. Nothing
        // in this method restores them if a later resume takes another branch.
        pager.setPadding(0, 0, 0, 0)

        binding.headerBar.backIcon.visibility = View.GONE
        binding.headerBar.helpIcon.visibility = View.GONE
      }
    }

    pager.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = TabPanelBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val panelRoot: LinearLayout = binding.root
    applyTopInsets(panelRoot)
  }

  override fun onResume() {
    super.onResume()

    // Listeners are set again on every resume. Each call replaces the view's previous listener, so
    // every view keeps a single handler.
    binding.footerButton.setOnClickListener {
      openExistingResults(this, it)
    }
    binding.footerBar.secondaryButton.setOnClickListener {
      resetAppMode(this, it)
    }
    binding.primaryButton.setOnClickListener {
      chooseNorveRoMode(this, it)
    }
    binding.titleText.setOnClickListener {
      confirmRetakeDallaLin(this, it)
    }

    // Rebuilt on every resume, so a result saved by a retaken test appears when the user returns.
    refreshResultsPager()
    ScreenSizes.register(this)
  }
}
