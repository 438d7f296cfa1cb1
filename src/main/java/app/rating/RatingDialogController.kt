/*
 * Decides when to show the rating dialog, using counters and a shown count kept in shared
 * preferences, and logs each user choice as an analytics event. init must run first, because it
 * builds the dialog, wires the listener and condition, and calls show(). onAppStart reloads the
 * counters and resets the stored stats when the app version changes. It then asks the dialog to
 * show if needed.
 */
package app.rating

import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.home.HomeActivity
import ratingdialog.RatingDialog

class RatingDialogController {
    /**
     * Assigned only by init, so onAppStart and onNeverAgain throw
     * UninitializedPropertyAccessException before it runs.
     */
    private lateinit var ratingDialog: RatingDialog
    /**
     * These are in-memory snapshots refreshed only by loadCounters, so shouldShow sees the values
     * from the last load.
     */
    private var programChangedCount = 0
    private var volumeChangedCount = 0
    private var hasIssuesCount = 0

    private val ratingDialogListener = object : RatingDialog.RatingListener {
        override fun onNeverAgain() {
            InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.RatingDialogNeverAgain)
            ratingDialog.dismiss()
        }

        override fun onShown() {
            InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.RatingDialogShown)
            InjectorHolder.injector().mixpanelAPI.setPeopleProperty(
                AnalyticsEvent.UserProperty.Asked_to_rate_app,
                AnalyticsEvent.BooleanFlag.True.label
            )
            // Stores the current version and increments the persisted shown count that shouldShow
            // caps.
            recordRatingDialogShown()
        }

        override fun onRateNow() {
            InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.RatingDialogRateNow)
            InjectorHolder.injector().mixpanelAPI.setPeopleProperty(
                AnalyticsEvent.UserProperty.Rated_app,
                AnalyticsEvent.BooleanFlag.True.label
            )
        }

        override fun onRemindLater() {
            InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.RatingDialogRemindLater)
        }
    }
    private val ratingCondition = object : RatingDialog.RatingCondition {
        override fun shouldShow(): Boolean {
            // Read live from preferences, unlike the counters; a shown count of 3 or more blocks
            // the dialog.
            if (!isRatingDialogBelowLimit()) {
                return false
            }
            // Users who reported device issues more than twice are not asked
            if (hasIssuesCount > 2) {
                return false
            }
            // E.g. 10 program and 6 volume changes total 16 and pass; 10 and 5 total 15 and fail.
            val total = programChangedCount + volumeChangedCount
            return total > 15
        }
    }

    private fun getAppVersion() = "3.8.0"

    private fun loadCounters() {
        programChangedCount = InjectorHolder.injector().sharedPreferencesService.preferences.programChangedCount
        volumeChangedCount = InjectorHolder.injector().sharedPreferencesService.preferences.volumeChangedCount
        hasIssuesCount = InjectorHolder.injector().sharedPreferencesService.preferences.hasIssuesCount
    }

    private fun isAppVersionChanged(): Boolean {
        val previousVersion = InjectorHolder.injector().sharedPreferencesService.preferences.appVersionShown
        return getAppVersion() != previousVersion
    }

    private fun markAppVersionShown() {
        InjectorHolder.injector().sharedPreferencesService.preferences.trackAppVersionShown(getAppVersion())
        InjectorHolder.injector().sharedPreferencesService.preferences.resetRatingDialogStats()
    }

    private fun isRatingDialogBelowLimit(): Boolean {
        return InjectorHolder.injector().sharedPreferencesService.preferences.ratingDialogShownCount < 3
    }

    fun init(activity: HomeActivity) {
        ratingDialog = RatingDialog(activity).apply {
            setCancelable(true)
            setMinLaunches(3)
            setMinDays(10)
            setShowNeverAgain(false)
            setTitle(2131820942)
            setLabels(
                2131755818,
                2131755814,
                2131755815,
                2131755816,
                2131755817
            )
            setListener(ratingDialogListener)
            // Loading here, before the condition is attached and show() runs, means the first
            // check uses stored values rather than zeros.
            loadCounters()
            setCondition(ratingCondition)
            show()
        }
    }

    fun onAppStart() {
        loadCounters()

        // When the version changes, the counters are reloaded after the stats are reset so the
        // condition sees the reset values, and the dialog's own count is reset too.
        if (isAppVersionChanged()) {
            markAppVersionShown()
            loadCounters()
            ratingDialog.resetCount()
        }
        ratingDialog.showIfNeeded()
    }

    // Called when the rating dialog is shown.
    fun recordRatingDialogShown() {
        InjectorHolder.injector().sharedPreferencesService.preferences.trackAppVersionShown(getAppVersion())
        InjectorHolder.injector().sharedPreferencesService.preferences.incrementAndStoreRatingDialogShownCount()
    }
}
