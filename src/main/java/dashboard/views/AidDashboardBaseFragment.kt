/*
 * Gives every aid dashboard fragment its shared behaviour. It wires the bound layout's buttons to
 * volume and program screens, view-model actions and web pages. It also reacts to dashboard state
 * changes with logging, view-model calls and accessibility updates. A subclass must assign
 * binding, aidDashboardActivity and aidDashboardViewModel before setUpViews runs, because that
 * method and the click handlers read them. In the state flow, Connected starts group observation
 * and ReadBattery starts program observation. ReadProgram refreshes batteries, rebuilds the
 * battery label and moves to Idle, while Error logs and then schedules accessibility focus.
 */
package dashboard.views

import base.BaseFragment
import app.di.InjectorHolder
import aid.display.ErrorMappings
import app.analytics.AnalyticsEvent
import com.lorlerio.app.R
import com.lorlerio.app.views.BatteryIndicatorView
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.dashboard.aids.controls.ProgramActivity
import com.lorlerio.app.activities.dashboard.aids.controls.VolumeActivity
import dashboard.AidDashboardState
import dashboard.AidDashboardStatus
import dashboard.AidDashboardViewModel
import com.lorlerio.app.viewmodels.dashboard.aids.IAidDashboardViewModelResponder
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import androidx.databinding.ViewDataBinding
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Serves as the view-model responder, so a subclass's state observer forwards each
 * AidDashboardState to react.
 */
abstract class AidDashboardBaseFragment : BaseFragment(), IAidDashboardViewModelResponder {
    /**
     * Reading any of these lateinit fields before a subclass assigns it throws
     * UninitializedPropertyAccessException; they are open so subclasses may override them.
     */
    open lateinit var aidDashboardActivity: AidDashboardActivity
    open lateinit var aidDashboardViewModel: AidDashboardViewModel
    open lateinit var binding: ViewDataBinding

    /**
     * The website button delegates here, so each subclass chooses which page to open.
     */
    abstract fun openWebsite()

    private fun scheduleAccessibilityFocus() {
        this.context?.let { context ->
            InjectorHolder.injector.configurationService.accessibilityManager(context)
            // Moves accessibility focus after a one second delay
            val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
            executor.schedule({
                requestAccessibilityFocus(new = this)
                                                    }, 1, TimeUnit.SECONDS)
            // Shutting down right after scheduling refuses new tasks, but the already scheduled
            // delayed task still runs; then the executor's thread ends.
            executor.shutdown()
        }
    }
    private fun requestAccessibilityFocus(new: AidDashboardBaseFragment) {
        // Works only if the layout has a view with id accessibility_focus; otherwise nothing
        // happens.
        new.binding.root.findViewById<View>(R.id.accessibility_focus)?.let { accessibleRoot ->
            accessibleRoot.requestFocus()
            // Sending TYPE_VIEW_FOCUSED after requesting focus lets an accessibility service
            // announce the focused view.
            accessibleRoot.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    private fun updateBatteryLabels() {
        this.context?.let { context ->
            InjectorHolder.injector.configurationService.accessibilityManager(context)
            val root = binding.root
            // The ear descriptions are appended with no separator. With orientation both, the
            // label is "Batteries " plus the left description plus the right. With leftEar, only
            // the left part is added. A missing indicator view adds nothing.
            var label = "Batteries "

            if (InjectorHolder.injector.configurationService.orientation == Orientation.both || InjectorHolder.injector.configurationService.orientation == Orientation.leftEar) {
                root.findViewById<BatteryIndicatorView>(R.id.indicator_l)?.let {
                    label += it.batteryDescription()
                }
            }

            if (InjectorHolder.injector.configurationService.orientation == Orientation.both || InjectorHolder.injector.configurationService.orientation == Orientation.rightEar) {
                root.findViewById<BatteryIndicatorView>(R.id.indicator_r)?.let {
                    label += it.batteryDescription()
                }
            }

            // Stored in the view model, so the bound layout can read the combined label.
            aidDashboardViewModel.batteryLabel.set(label)
        }
    }

    private fun onVolumeUpClick(new: AidDashboardBaseFragment, view: View) {
        // The VolumeDirection extra under "StartActionIntentKey" tells VolumeActivity which way to
        // adjust.
        aidDashboardActivity.startActivityWithTransition(aidDashboardActivity, Intent(aidDashboardActivity, VolumeActivity::class.java)
            .putExtra("StartActionIntentKey", VolumeActivity.VolumeDirection.VolumeUp))
    }

    private fun onVolumeDownClick(new: AidDashboardBaseFragment, view: View) {
        aidDashboardActivity.startActivityWithTransition(aidDashboardActivity, Intent(aidDashboardActivity, VolumeActivity::class.java)
            .putExtra("StartActionIntentKey", VolumeActivity.VolumeDirection.VolumeDown))
    }

    private fun onProgramClick(new: AidDashboardBaseFragment, view: View) {
        aidDashboardActivity.startActivityWithTransition(aidDashboardActivity, Intent(aidDashboardActivity, ProgramActivity::class.java))
    }

    private fun onRefreshClick(new: AidDashboardBaseFragment, view: View) {
        // Reloads the whole dashboard; the resulting states then arrive through react.
        aidDashboardViewModel.loadDashboard()
    }

    private fun onWebsiteClick(new: AidDashboardBaseFragment, view: View) {
        new.openWebsite()
    }

    private fun onBluetoothResetClick(new: AidDashboardBaseFragment, view: View) {
        // Clears the load-attempt count first, so attempts counted after the reset start from
        // zero.
        aidDashboardViewModel.loadAttempts.set(0)
        // Records the reset attempt in the configuration service before the view model starts the
        // Bluetooth reset.
        InjectorHolder.injector.configurationService.attemptedBtReset(true, false)
        aidDashboardViewModel.resetBluetooth()
    }

    private fun onHelpClick(new: AidDashboardBaseFragment, view: View) {
        // The FAQ analytics event is logged before the support URL opens in a viewer.
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportFaq)
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(getString(R.string.support_url))
        startActivity(i)
    }

    /**
     * Uses the current state snapshot. With no state or no battery value, nothing is logged.
     */
    private fun logBatteryReadings() {
        // Each side logs the pair's second value as a Float string, so 80 becomes "80.0". The both
        // case logs left and then right as two separate events.
        aidDashboardViewModel.dashboardState.value?.batteryValue?.let {
            when (it) {
                is AidGroupValue.left -> {
                    InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.BatteryLevel(DeviceOrientation.left, it.leftValue!!.second.toFloat().toString()))
                }

                is AidGroupValue.right -> {
                    InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.BatteryLevel(DeviceOrientation.right, it.rightValue!!.second.toFloat().toString()))
                }

                is AidGroupValue.both -> {
                    InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.BatteryLevel(DeviceOrientation.left, it.leftValue!!.second.toFloat().toString()))
                    InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.BatteryLevel(DeviceOrientation.right, it.rightValue!!.second.toFloat().toString()))
                }
            }
        }
    }

    /**
     * Every lookup uses a safe call, so a subclass layout that lacks a button simply gets no
     * listener for it.
     */
    protected open fun setUpViews() {
        val root = binding.root
        root.findViewById<Button>(R.id.btnVolumeUp)?.setOnClickListener { onVolumeUpClick(new = this, it) }
        root.findViewById<Button>(R.id.btnVolumeDown)?.setOnClickListener { onVolumeDownClick(new = this, it) }
        root.findViewById<View>(R.id.program_read)?.setOnClickListener { onProgramClick(new = this, it) }
        root.findViewById<View>(R.id.refresh_image)?.setOnClickListener { onRefreshClick(new = this, it) }
        root.findViewById<View>(R.id.website_image)?.setOnClickListener { onWebsiteClick(new = this, it) }
        root.findViewById<View>(R.id.reset)?.setOnClickListener { onBluetoothResetClick(new = this, it) }
        root.findViewById<View>(R.id.help)?.setOnClickListener { onHelpClick(new = this, it) }

        // Requires a configured orientation: when it is null, setUpViews throws and the view is
        // never finished.
        val mapping = InjectorHolder.injector.configurationService.orientation?.let {
            ErrorMappings.getOrientationMapping(it)
        } ?: throw Exception("Missing orientation on the dashboard!")

        // Copies the orientation mapping's values into the view model's observable fields for the
        // bound layout.
        aidDashboardViewModel.batteryReadingVisibility.set(mapping.notFoundMessage)
        aidDashboardViewModel.programReadingVisibility.set(mapping.dashboardPowerDrawable)
        aidDashboardViewModel.dialogVisibility.set(mapping.dashboardImagePadding)

        // Battery refresh is requested last, after listeners and mapping values are in place.
        aidDashboardViewModel.refreshBatteries()
    }

    /**
     * Loading and Idle do nothing. Connected observes the batteries; ReadBattery logs before
     * observing the program. ReadProgram handles
     * its entry once, then hands off to Idle.
     */
    override fun react(state: AidDashboardState) {
        when (state.state) {
            AidDashboardStatus.Loading -> {}
            AidDashboardStatus.Connected -> { aidDashboardViewModel.observeHearingAidGroups() }
            AidDashboardStatus.ReadBattery -> { logBatteryReadings()
                                                aidDashboardViewModel.observeAidProgram()
            }
            AidDashboardStatus.ReadProgram -> {
                                                aidDashboardViewModel.refreshBatteries()
                                                updateBatteryLabels()
                                                // Moving to Idle stops this branch from running
                                                // again until a new state is posted.
                                                aidDashboardViewModel.changeState(AidDashboardStatus.Idle)
            }
            AidDashboardStatus.Error -> { onError(state.error) }
            AidDashboardStatus.Idle -> {}
        }
    }

    /**
     * Only an AidError.core error logs a Bluetooth reconnection event, with its reason's cause and
     * device orientation. Accessibility focus is scheduled for every error, including null.
     */
    open fun onError(error: Throwable?) {
        error?.let {
            if (it is AidError.core) {
                InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.BluetoothReconnectionError(it.coreError.reason.cause, it.deviceOrientation))
            }
        }

        scheduleAccessibilityFocus()
    }
}
