/*
 * Runs the aid firmware update screen. onCreate first builds the view model and a bundle that
 * carries it, then sets up the progress dialog and cancel button, then starts the update flow;
 * bundle, updateViewModel and dialog are lateinit, so this order must be kept. The flow from
 * AidUpgradeScreens gets the bundle, the view model and aidItems. When it completes, the dialog is
 * hidden and the items in aidItems are shown. An error from the flow, or a Failed status from the
 * view model's status LiveData, replaces the content with an error screen.
 */
package com.lorlerio.app.activities.settings.firmware

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.firmware.AidFirmwareUpdateFragment
import app.firmware.AidUpgradeScreens
import app.firmware.FirmwareErrorFragment
import app.firmware.FirmwareUpdateFragment
import app.firmware.FirmwareUpdateViewModel
import viewmodel.FirmwareUpdateViewModelFactory
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import instructions.ActionHandle
import instructions.InstructionHost
import util.recordException
import util.subscribeSafely
import setup.Placement
import update.FirmwareUpdateState

class AidFirmwareUpdateActivity : InstructionHost() {
    private lateinit var bundle: Bundle
    private lateinit var updateViewModel: FirmwareUpdateViewModel
    /**
     * Handed to buildUpdateFlow as a mutable list; logAidTypes shows whatever it holds when the
     * flow completes, and hasDuplicateAids and aidCount count its entries by fragment class.
     */
    private val aidItems = mutableListOf<ActionHandle>()
    private lateinit var dialog: ProgressDialog

    override fun containerId(): Int = 2131230808

    /**
     * Completion handler of startUpdate: hides the dialog, clears the host's items, then shows
     * aidItems.
     */
    private fun logAidTypes() {
        setDialogVisible(false)
        disposeAll()
        showItems(aidItems)

        // Class names of the shown items; the result is not used.
        aidItems.map { it.fragment().javaClass.simpleName }
            .toString()
    }

    private fun startUpdate() {
        // Shown before subscribing, so the dialog is up for the whole flow; dialog must already be
        // built by setupViews.
        setDialogVisible(true)

        AidUpgradeScreens.buildUpdateFlow(bundle, updateViewModel, aidItems)
            .subscribeSafely(
                onError = { e ->
                    showError(e)
                },
                onComplete = {
                    logAidTypes()
                }
            )
    }

    private fun showError(error: Throwable?) {
        // The safe call records only a non-null error, and the view model logs it before the error
        // screen is built from the same bundle and view model.
        error?.recordException()
        updateViewModel.logError(error)

        val screen = AidUpgradeScreens.createScreen(
            FirmwareErrorFragment(bundle, error!!, updateViewModel),
            Placement.center,
            ImageView.ScaleType.CENTER_INSIDE,
            resources.getDimension(2131099927).toInt()
        )
        show(screen)
    }

    private fun handleStatus(state: FirmwareUpdateState) {
        // Only Failed has an effect; every other state is turned into a string and dropped. The
        // error shown comes from the view model's getLastError, not from the status.
        when (state) {
            FirmwareUpdateState.Failed -> showError(updateViewModel.getLastError())
            else -> state.toString()
        }
    }

    private fun setProgressVisibility(visibility: Int) {
        // The safe call makes this a no-op when the layout has no cancel_action view.
        findViewById<View>(R.id.cancel_action)?.visibility = visibility
    }

    private fun initViewModel() {
        // A new bundle on each onCreate; it holds the view model under
        // ViewModelHelper.bundleIdentifier so screens built from it reach the same instance.
        bundle = Bundle()

        updateViewModel = ViewModelProvider(this, FirmwareUpdateViewModelFactory()).get(FirmwareUpdateViewModel::class.java)

        // initialize runs on every onCreate, including when the provider hands back an instance
        // kept from before recreation.
        updateViewModel.initialize()

        bundle.putSerializable(ViewModelHelper.bundleIdentifier, updateViewModel)
        // Seeds the fitting LiveData with the latest release from the aid firmware repository
        // before any screen reads it.
        updateViewModel.getFittingLiveData().setValue(InjectorHolder.injector.repositories.aidFirmwareRepository.getLatestRelease())

        // Bound to this activity's lifecycle; state!! throws if a null status is posted.
        updateViewModel.statusLiveData.observe(this) { state -> handleStatus(state!!) }
    }

    private fun setupViews() {
        dialog = ProgressDialog(this)
        dialog.setTitle(getString(2131755139))
        dialog.setMessage(getString(2131755765))
        // Not cancelable, so back and outside taps do not close it; only setDialogVisible(false)
        // or onPause dismiss it.
        dialog.setCancelable(false)

        setProgressVisibility(View.VISIBLE)
        // Cancel logs the cancellation event before closing, so the event is sent even though the
        // screen goes away.
        findViewById<View>(R.id.cancel_action)?.setOnClickListener {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.FirmwareUpdateCancelled)
            closeScreen()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViewModel()
        setupViews()
        startUpdate()
    }

    /**
     * Dismissed on every pause so the dialog is not left attached to a window that may go away.
     */
    override fun onPause() {
        super.onPause()
        dialog.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Parcels the saved state to read its size, then drops the saved state.
        val data = Parcel.obtain()
        data.writeBundle(outState)
        data.dataSize()
        data.recycle()
        // Cleared after super has written into it, so none of the saved state, the framework's
        // included, is handed back on recreation.
        outState.clear()
    }

    /**
     * Counts items whose fragment class name equals each update fragment type; true if either type
     * occurs more than once. Example: two FirmwareUpdateFragment items and one
     * AidFirmwareUpdateFragment give 1 and 2, so true.
     */
    fun hasDuplicateAids(): Boolean {
        val aidFirmwareCount = aidItems
            .filter { it.fragment().javaClass.name == AidFirmwareUpdateFragment::class.java.name }
            .size

        val defaultFirmwareCount = aidItems
            .filter { it.fragment().javaClass.name == FirmwareUpdateFragment::class.java.name }
            .size

        return aidFirmwareCount > 1 || defaultFirmwareCount > 1
    }

    /**
     * Setup is complete once no aid is left waiting for its firmware update.
     */
    fun isSetupComplete(): Boolean =
        !InjectorHolder.injector.configurationService.aidsNeedFirmwareUpdate

    /**
     * The number of aids this flow updates: one update screen each.
     */
    fun aidCount(): Int = aidItems
        .count { it.fragment().javaClass.name == FirmwareUpdateFragment::class.java.name }

    private fun setDialogVisible(isVisible: Boolean) {
        // show is called unconditionally, while dismiss runs only when the dialog is showing.
        if (isVisible) {
            dialog.show()
        } else if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun navigateToDashboard() {
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.FirmwareUpdateProcessComplete)

        window.setAllowEnterTransitionOverlap(true)
        // NEW_TASK with CLEAR_TASK makes the dashboard the only activity in a fresh task.
        startActivity(Intent(this, AidDashboardActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))

        // Called right after startActivity so the custom animation applies to this transition.
        overridePendingTransition(2130771998, 2130772002)
        closeScreen()
    }
}
