/*
 * Base activity that shows the home layout with a bottom navigation bar and keeps two menu badges
 * current. Selecting a tab logs an analytics menu event and opens the matching activity. onCreate
 * subscribes once to push-notification events, bound to LifecycleEvent.DESTROY, and each event
 * refreshes the settings badge on the main thread. onResume refreshes both badges and attaches the
 * tab listener again. progressDialog is left for subclasses to assign, and showProgress does
 * nothing while it is null.
 */
package app.home

import com.lorlerio.app.R

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.analytics.AnalyticsEvent
import app.analytics.Tab
import app.di.InjectorHolder
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.profile.HearingProfileOverviewActivity
import com.lorlerio.app.activities.settings.SettingsActivity
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.app.views.BottomBar
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import app.lifecycle.LifecycleEvent
import app.rx.bind

abstract class HomeActivity : BaseActivity() {
    protected var progressDialog: ProgressDialog? = null

    private fun setupBottomBar() {
        findViewById<BottomBar>(R.id.bottom_navigation)?.apply {
           setSelectionListener { tab ->
                handleTabSelection(tab)
            }
        }
    }

    private fun handleTabSelection(tab: Tab) {
        when (tab) {
            Tab.Dashboard -> {
                mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.Menu(AnalyticsEvent.Screen.Dashboard))
                launchActivity(Intent(this@HomeActivity, AidDashboardActivity::class.java))
            }
            Tab.HearingProfile -> {
                mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.Menu(AnalyticsEvent.Screen.Profile))
                launchActivity(Intent(this@HomeActivity, HearingProfileOverviewActivity::class.java))
            }
            Tab.Support -> {
                mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.Menu(AnalyticsEvent.Screen.Support))
                launchActivity(Intent(this@HomeActivity, SupportActivity::class.java))
            }
            Tab.Settings -> {
                mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.Menu(AnalyticsEvent.Screen.Settings))
                launchActivity(Intent(this@HomeActivity, SettingsActivity::class.java))
            }
        }
    }

    private fun launchActivity(intent: Intent) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity to the
        // front instead of stacking a new one. overridePendingTransition(0, 0) switches tabs with
        // no animation.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        overridePendingTransition(0, 0)
    }

    private fun subscribePushNotifications() {
        val observable = InjectorHolder.injector.sharedPreferencesService.devices
            .listenForPushNotification()
            .observeOn(AndroidSchedulers.mainThread())
        // observeOn runs updatePushBadge on the main thread, where views may be touched. The
        // emitted String is ignored, and the badge reads the stored pushNotification instead.
        observable.bind(this, LifecycleEvent.DESTROY)
            .subscribe(Action1<String> { it -> updatePushBadge() })
    }

    private fun updateDallaLinBadge() {
        // The view with id menu_hearing_profile is visible only while dallaLinIncomplete() returns
        // true.
        findViewById<TextView>(R.id.menu_hearing_profile)?.visibility =
            if (configurationService.dallaLinIncomplete()) View.VISIBLE else View.GONE
    }

    private fun updatePushBadge() {
        val view = findViewById<TextView>(R.id.menu_settings)
        val pushNotification = InjectorHolder.injector.sharedPreferencesService.devices.pushNotification
        view?.visibility =
            if (pushNotification != null) View.VISIBLE else View.GONE
    }

    fun showProgress(visible: Boolean) {
        progressDialog?.let {
            // dismiss runs only when the dialog is showing, but show() is called even if it is
            // already visible.
            if (visible) it.show() else it.takeIf { it.isShowing }?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Subscribing in onCreate rather than onResume gives one subscription per activity
        // instance.
        subscribePushNotifications()
    }

    override fun onResume() {
        super.onResume()
        // Badges and the tab listener are refreshed on every resume, so values that changed while
        // another screen was in front are picked up.
        updateDallaLinBadge()
        updatePushBadge()
        setupBottomBar()
    }
}
