/*
 * Shows how strongly the phone receives one hearing aid's signal, and the last program and
 * connection time saved in preferences. Each resume fills in the last-aid rows and then calls
 * startSearch. startSearch cancels any earlier search, shows rssiFragment and subscribes to
 * hearingAidService.norveRo. The subscription picks the left or right aid for the current
 * orientation and streams its rssi() percentages to the UI thread. The first reading swaps in
 * hearingAidFragment and logs a connected event, and a failure or timeout shows errorFragment. The
 * fields orientation, currentFragment and searchSubscription carry state between these steps.
 */
package com.lorlerio.app.activities.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.aid.display.ProgramHelpers
import app.analytics.AnalyticsEvent
import app.databinding.NestedFormBinding
import app.di.InjectorHolder
import app.norvero.ui.FindAidsButtonFragment
import app.norvero.ui.OrientationSelectFragment
import app.norvero.ui.SignalLevelFragment
import app.home.HomeActivity
import com.lorlerio.app.R
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Program
import com.idevicesinc.sweetblue.utils.Percent
import java.util.concurrent.TimeUnit
import rxutils.subscribeBy
import rxutils.withTimeout
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import events.LifecycleEvent
import lifecycle.bind
import com.lorlerio.core.interfaces.getLastAidProgram
import com.lorlerio.core.interfaces.getLastAidTime

class FindMyNorveRoActivity : HomeActivity() {
    private lateinit var binding: NestedFormBinding
    private val hearingAidFragment = SignalLevelFragment()
    private val rssiFragment = OrientationSelectFragment()
    private val errorFragment = FindAidsButtonFragment()
    private var searchSubscription: Subscription? = null
    private var currentFragment: Fragment? = null
    /**
     * This is evaluated when the instance is built, so it reads configurationService at that
     * point. With both ears configured, the search starts on the left aid.
     */
    private var orientation: Orientation? = when {
        configurationService.orientation == Orientation.both -> Orientation.leftEar
        else -> configurationService.orientation
    }

    private fun bindClickListeners() {
        binding.avatarImage.setOnClickListener { onCloseClicked(it) }
        binding.thirdButton.setOnClickListener { openWebsite(it) }
    }
    private fun openWebsite(view: View) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(getString(R.string.earl_purchase_url))
        startActivity(i)
    }


    private fun onCloseClicked(view: View) {
        finishActivity()
    }

    /**
     * This reads the configured orientation, not the orientation field, so picking an ear at
     * runtime does not change this row.
     */
    private fun updateBothEarsView() {
        if (configurationService.orientation == Orientation.both) {
            binding.toolbarLayout.visibility = View.VISIBLE
        } else {
            binding.toolbarLayout.visibility = View.GONE
        }
    }

    /**
     * The pipeline maps each group to one aid and flatMaps to that aid's rssi stream. withTimeout
     * is given a peripheralNotFound error and a 10-second limit on the main-thread scheduler. The
     * subscription is bound to the PAUSE event, and onResume starts a new one.
     */
    private fun startRssiSearch() {
        searchSubscription =
                InjectorHolder.injector().hearingAidService.norveRo
                        .map { selectAidForOrientation(it) }
                        .flatMap { fetchRssi(it) }
                        .withTimeout(CoreError(CoreErrorReason.peripheralNotFound), 10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .bind(this, LifecycleEvent.PAUSE)
                        .subscribeBy(
                                onNext = { onProgress(it) },
                                onError = { onSearchError(it) }
                        )
    }

    /**
     * Only rightEar selects the right aid; leftEar, both and null all fall to the left one.
     */
    private fun selectAidForOrientation(group: IAidGroup<*>): IAid? =
            when (orientation) {
                Orientation.rightEar -> group.right
                else -> group.left
            }

    private fun fetchRssi(aid: IAid?): Observable<Percent> {
        // A throw inside flatMap is passed by RxJava to onError, so a missing aid ends in
        // onSearchError and the error fragment.
        if (aid == null) {
            throw Exception("Couldn't discover aid for rssi!")
        }
        return aid.rssi()
    }

    private fun onProgress(percent: Percent?) {
        postProgress(percent!!)
    }

    /**
     * The toolbar row is hidden on error. The analytics event is skipped when orientation is null,
     * and a null error message is sent as an empty string.
     */
    private fun onSearchError(error: Throwable) {
        binding.toolbarLayout.visibility = View.GONE
        orientation?.let {
            InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.FindMyDeviceConnectionError(error.message
                    ?: "", it.device))
        }
        showFragment(errorFragment)
    }

    /**
     * Returns false when the fragment is already shown, so applyProgress can tell the first
     * reading after a switch. runOnUiThread runs the block at once when called on the UI thread,
     * so currentFragment is already updated when true is returned.
     */
    private fun showFragment(fragment: Fragment): Boolean {
        return when (fragment) {
            currentFragment -> false
            else -> {
                runOnUiThread { commitFragment(fragment) }
                true
            }
        }
    }

    /**
     * The commit is synchronous and allowed after state is saved. currentFragment is set only
     * after the replace has run.
     */
    private fun commitFragment(fragment: Fragment?) {
        fragment?.let {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.nestedFormFrameLayout, it)
                    .commitNowAllowingStateLoss()
            currentFragment = it
        }
    }

    private fun updateLastAidInfo() {
        val lastAidProgram = sharedPreferencesService.preferences.getLastAidProgram()
        val lastAidTime = sharedPreferencesService.preferences.getLastAidTime()
        var lastConnected: CharSequence = "Unknown"
        val lastProgram: CharSequence

        if (lastAidProgram != null) {
            // The stored program value is one less than the Program value, so a stored 0 is passed
            // as Program.fromInt(1).
            val resId = ProgramHelpers.primaryCountFor(Program.fromInt(lastAidProgram + 1))
            binding.emailText.text = getString(resId)
            lastProgram = binding.emailText.text
        } else {
            lastProgram = "Unknown"
        }
        // When a value is missing, the text view keeps its layout text, but the accessibility
        // description says "Unknown".
        binding.secondRow.contentDescription = "Last Program $lastProgram"

        if (lastAidTime != null) {
            val dateTime = DateTime(lastAidTime)
            // hh is the 12-hour hour and a adds the AM/PM marker.
            binding.phoneText.text = dateTime.toString("MMMM dd yyyy hh:mm a")
            lastConnected = binding.phoneText.text
        }
        binding.firstRow.contentDescription = "Last Connected $lastConnected"
    }

    /**
     * applyProgress passes the field itself, so in that path only the logging and
     * showActiveProgress have an effect.
     */
    private fun updateOrientation(orientation: Orientation?) {
        this.orientation = orientation
        orientation?.let {
            InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.FindMyDeviceConnected(it.device))
        }
        hearingAidFragment.showActiveProgress(this.orientation)
    }

    private fun unsubscribeSearch() {
        searchSubscription?.unsubscribe()
    }

    /**
     * Readings may arrive off the main thread, and fragment and view updates must run on it.
     */
    private fun postProgress(percent: Percent) {
        runOnUiThread {
            applyProgress(percent)
        }
    }

    /**
     * updateOrientation runs once for each switch to hearingAidFragment. Every reading then
     * updates the level for the current orientation.
     */
    private fun applyProgress(percent: Percent) {
        when {
            showFragment(hearingAidFragment) -> updateOrientation(orientation)
        }
        hearingAidFragment.updateSignalLevel(orientation, percent)
    }

    /**
     * Cancelling first keeps two searches from updating the same fragment. The toolbar and
     * rssiFragment are set before the new subscription can emit.
     */
    fun startSearch() {
        unsubscribeSearch()
        updateBothEarsView()
        showFragment(rssiFragment)
        startRssiSearch()
    }

    /**
     * The new value is read by the map step on later group emissions and by later readings. It
     * does not restart the search.
     */
    fun setCurrentOrientation(orientation: Orientation?) {
        this.orientation = orientation
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before bindClickListeners, because binding is lateinit.
        binding = NestedFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        bindClickListeners()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //turn off activity transition
        overridePendingTransition(0, 0)
    }

    /**
     * The search is restarted here on each resume, which pairs with the PAUSE binding that ends
     * it.
     */
    override fun onResume() {
        super.onResume()
        this.setTitleRes(R.string.find_my_devices)
        updateLastAidInfo()
        startSearch()
    }
}
