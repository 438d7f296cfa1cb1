/*
 * Shows and controls the settings of one device chosen by the host activity's "aid" intent extra.
 * onCreateView reads that extra, binds SettingsDeviceViewModel to the layout and wires the
 * buttons. onResume asks the view model to load the device and onPause disposes it, so data is
 * reloaded each time the screen returns. When the view model's loading LiveData turns true,
 * updateViewState copies its observable fields into views and sets loading back to false. The
 * firmware button first runs the prerequisite view model's check, then either opens the update
 * activity or maps the error to a dialog.
 */
package app.norvero.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.aid.display.TipResources
import app.analytics.AnalyticsEvent
import app.analytics.StopAction
import app.base.BaseFragment
import app.databinding.ControlPanelBinding2
import app.di.InjectorHolder
import app.errors.AidErrors
import app.firmware.AidUpgradeScreens
import app.firmware.AidFirmwareUpdatePrerequisiteViewModel
import app.firmware.AidFirmwareUpdatePrerequisiteViewModelFactory
import app.hearingaid.HearingAidSetupFlowImpl
import app.rx.subscribeResult
import app.ui.util.setMargins
import com.lorlerio.app.R
import com.lorlerio.app.activities.BaseAppActivity
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.app.activities.settings.SettingsBlockingActivity
import com.lorlerio.app.activities.settings.SettingsDeviceActivity
import com.lorlerio.app.activities.settings.firmware.AidFirmwareUpdateActivity
import com.lorlerio.app.activities.support.UserResetToDefaultProfileActivity
import app.viewmodels.settings.FirmwareStatus
import com.lorlerio.app.viewmodels.settings.SettingsDeviceDetailType
import app.viewmodels.settings.SettingsDeviceViewModel
import app.viewmodels.settings.SettingsDeviceViewModelFactory
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.errors.ApiError
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStatus
import java.util.concurrent.TimeoutException
import com.lorlerio.app.interfaces.isTipChanged

class SettingsDeviceFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view is created.
     */
    private lateinit var binding: ControlPanelBinding2
    private lateinit var settingsDeviceViewModel: SettingsDeviceViewModel
    private lateinit var aidFirmwareUpdatePrereqViewModel: AidFirmwareUpdatePrerequisiteViewModel
    /**
     * Its orientation drives analytics, the setup flow, tip selection and the forget flow, and the
     * whole value is passed back as "aid" to the activities this screen relaunches.
     */
    private lateinit var deviceType: SettingsDeviceDetailType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_device, container, false)
        // A missing activity or extra yields null, and the non-nullable cast then throws, so the
        // hosting activity must always supply this extra.
        deviceType = activity?.intent?.getSerializableExtra("aid") as SettingsDeviceDetailType

        // Order matters: initViewModel needs deviceType, and the click listeners call into both
        // view models, which must exist before any tap.
        initViewModel()
        initPrereqViewModel()
        setupClickListeners()

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Releases the view model's work while hidden; onResume loads again, so every pause and
        // resume pair repeats the load.
        settingsDeviceViewModel.dispose()
    }

    override fun onResume() {
        super.onResume()
        settingsDeviceViewModel.loadDevice()
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the same instance is returned across recreations of the
        // view.
        settingsDeviceViewModel = ViewModelProvider(this, SettingsDeviceViewModelFactory())
            .get(SettingsDeviceViewModel::class.java)
        settingsDeviceViewModel.apply {
                // getDimension gives pixels as a float and toInt truncates, so 96.7 becomes 96.
                setDevice(deviceType, resources.getDimension(R.dimen.avatar_treatment_height).toInt())
                binding.viewModel = this

                // Only true triggers a refresh; false and null are ignored, which keeps
                // updateViewState from re-entering when it writes false back.
                loading.observe(viewLifecycleOwner) { refreshRequested ->
                    if (refreshRequested == true) {
                        updateViewState()
                    }
                }
            }
    }

    private fun initPrereqViewModel() {
        aidFirmwareUpdatePrereqViewModel = ViewModelProvider(this, AidFirmwareUpdatePrerequisiteViewModelFactory())
            .get(AidFirmwareUpdatePrerequisiteViewModel::class.java)
    }

    private fun setupClickListeners() {
        binding.root.apply {
            // Safe calls skip any view the layout lacks; INVISIBLE hides the title action but
            // keeps its space.
            findViewById<View>(R.id.titleActionButton)?.visibility = View.INVISIBLE
            findViewById<View>(R.id.dallaLinButton)?.setOnClickListener { startHearingAidSetup() }
            findViewById<View>(R.id.changeTipButton)?.setOnClickListener { onSelectTipClicked() }
            findViewById<View>(R.id.forgetAidButton)?.setOnClickListener { onForgetClicked() }
            findViewById<View>(R.id.updateFirmwareButton)?.setOnClickListener { onUpdateClicked() }
            findViewById<View>(R.id.resetProfileButton)?.setOnClickListener { onResetProfileClicked() }
        }
    }

    /**
     * Each view model field is optional, and a null value leaves its view unchanged.
     */
    override fun updateViewState() {
        with(binding.root) {
            val desc = findViewById<View>(R.id.dallaLinButton)
            // The subtitleVisibility value is used as the bottom margin, with 0 when it is null.
            desc.setMargins(0, 0, 0, settingsDeviceViewModel.subtitleVisibility.get() ?: 0)

            settingsDeviceViewModel.tipIcon.get()?.let { icon ->
                findViewById<ImageView>(R.id.activeTipImage).setImageResource(icon)
            }

            settingsDeviceViewModel.tipState.get()?.let { tip ->
                findViewById<TextView>(R.id.treatmentLabel)
                    .text = TipResources.tipText(tip, context)
            }

            settingsDeviceViewModel.settingsState.get()?.let { status ->
                findViewById<TextView>(R.id.updatingTextView).text = getStatusText(status)
            }

            // Marks the refresh as handled; the observer ignores false, so this does not trigger
            // another update.
            settingsDeviceViewModel.loading.value = false
        }
    }

    /**
     * Only a pending status whose isUpdating is true shows the updating text; a pending status
     * that is not updating, and every other status, show the connecting text. Returns null when
     * the fragment has no context.
     */
    private fun getStatusText(status: FirmwareStatus): String? = (context?.getString(when (status) {
        is FirmwareStatus.PendingFirmwareStatus ->
            if (status.isUpdating)
                R.string.settings_updating
            else
                R.string.settings_connecting
        else -> R.string.settings_connecting
    }))

    private fun startHearingAidSetup() {
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.SetupFromSettings(deviceType.orientation))
        val activity = requireActivity()

        // Stores a shared setup flow whose completion callback ignores its argument and restarts
        // SettingsDeviceActivity for the same device; FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // instance forward and closes activities above it.
        InjectorHolder.injector.hearingAidSetupFlow = HearingAidSetupFlowImpl(deviceType.orientation, StopAction.Stop) { _ ->
            val intent = Intent(binding.root.context, SettingsDeviceActivity::class.java)
                .putExtra("aid", deviceType)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }

        // Presents the flow just stored, using the activity captured before the callback was
        // built.
        InjectorHolder.injector.hearingAidSetupFlow?.present(activity)
    }

    private fun onUpdateClicked() {
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.UpdateDevicesButtonPressed)
        checkFirmwareUpdate()
    }

    private fun onResetProfileClicked() {
        val intent = Intent(binding.root.context, UserResetToDefaultProfileActivity::class.java)
        startActivity(intent)
    }

    private fun checkFirmwareUpdate() {
        // The host must be a BaseAppActivity. Progress is shown before the prerequisite load, and
        // both openFirmwareUpdate and showErrorDialog hide it again.
        val activity = (activity as BaseAppActivity)
        activity.showProgress(true)
            aidFirmwareUpdatePrereqViewModel.loadPrerequisites(requireContext())
                .subscribeResult(::openFirmwareUpdate, ::onLoadError)
    }

    /**
     * The loaded prerequisite value is not used; success only means the update screen may open.
     */
    private fun openFirmwareUpdate(it: Any) {
        val activity = (activity as BaseAppActivity)

        activity.showProgress(false)
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.FirmwareUpdateFlowStarted)
        activity.startActivity(Intent(activity, AidFirmwareUpdateActivity::class.java))
    }

    private fun onSelectTipClicked() {
        // Clears fitting data and flags the configuration and tip as changed before tip selection
        // opens, so later steps see a changed setup.
        InjectorHolder.injector.repositories.fittingRepository.reset()
        InjectorHolder.injector.configurationService.dallaLinStatus = DallaLinStatus.ConfigurationChanged
        InjectorHolder.injector.configurationService.isTipChanged = true

        val intent = Intent(binding.root.context, SelectTipActivity::class.java)
                .putExtra(DeviceOrientation::class.java.simpleName, deviceType.orientation)
        startActivity(intent)
    }

    private fun onForgetClicked() {
        val activity = requireActivity() as BaseAppActivity
        showForgetDialog(activity)
    }

    private fun onLoadError(it: Throwable) {
        handleError(it)
    }

    /**
     * Branches are tested in order and the first matching error type wins; unmatched errors fall
     * through to the final branch.
     */
    private fun handleError(error: Throwable) {
        when (error) {
            is AidErrors.ConnectionError -> {
                // A ConnectionError is logged with its batteryLevel and shown as the
                // mobile-battery message.
                InjectorHolder.injector.mixpanelAPI.logEvent(
                        AnalyticsEvent.ParameterizedEvent.MobileBatteryTooLow(error.batteryLevel))
                showErrorDialog(R.string.fota_mobile_battery_low)
            }
            is TimeoutException,
            is AidError.core -> {
                // TimeoutException and AidError.core share the timed-out message.
                showErrorDialog(R.string.fota_timed_out)
            }
            is AidErrors.TimeoutError -> {
                // An AidErrors.TimeoutError is logged with its batteryLevel and shown as the
                // device-battery message.
                InjectorHolder.injector.mixpanelAPI.logEvent(
                        AnalyticsEvent.ParameterizedEvent.HearingAidBatteryTooLow(error.batteryLevel))
                showErrorDialog(R.string.fota_device_battery_low)
            }
            is AidErrors.PairingError -> {
                // A pairing error opens the upgrade screens on the host activity instead of a
                // dialog.
                AidUpgradeScreens.show((activity as BaseAppActivity))
            }
            is AidErrors.UnsupportedError -> {
                showErrorDialog(R.string.fota_unsupported_update)
            }
            is ApiError.NetworkError -> {
                showErrorDialog(R.string.fota_network)
            }
            else -> {
                // Passes the serial-mismatch string id to the prerequisite view model's
                // resolveMessageId and shows whichever id it returns.
                showErrorDialog(aidFirmwareUpdatePrereqViewModel.resolveMessageId(R.string.fota_device_serial_mismatch))
            }
        }
    }

    private fun showErrorDialog(messageId: Int) {
        with (activity as BaseAppActivity) {
            // Hides the progress that checkFirmwareUpdate showed, then opens a confirm dialog with
            // the message and an OK button whose action dismisses it.
            showProgress(false)
            showConfirmDialog(
                    "", getString(messageId), getString(R.string.ok), null, { it.dismiss() }, null)
        }
    }

    private fun showForgetDialog(activity: BaseAppActivity) {
        // When both sides are configured the "forget everything" text is used; a single left or
        // right setup gets the plain forget text.
        val messageId = if (activity.configurationService.orientation == Orientation.both) {
            R.string.settings_forget_everything_confirm
        } else {
            R.string.settings_forget_confirm
        }

        AlertDialog.Builder(activity).apply {
            setTitle(R.string.settings_forget)
            setMessage(messageId)
            setPositiveButton(R.string.ok) { _, _ ->
                when (deviceType.orientation) {
                    DeviceOrientation.left -> {
                        activity.mixpanelAPI.logEvent(
                                AnalyticsEvent.NamedEvent.ForgetLeftHearingAid)
                    }
                    DeviceOrientation.right -> {
                        activity.mixpanelAPI.logEvent(
                                AnalyticsEvent.NamedEvent.ForgetRightHearingAid)
                    }
                }
                // Every confirmed forget increments the stored issues count before the blocking
                // screen opens.
                InjectorHolder.injector.sharedPreferencesService.preferences.incrementHasIssuesCount()
                // Opens the blocking screen in ForgetAid mode and passes the same device as "aid",
                // so it knows which device to forget.
                val intent = Intent(this@SettingsDeviceFragment.context, SettingsBlockingActivity::class.java)
                        .putExtra("blockingType", SettingsBlockingActivity.BlockingType.ForgetAid)
                activity.startActivity(intent.putExtra("aid", deviceType))
            }
            // Cancel only closes the dialog; no state changes and nothing is logged.
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            show()
        }
    }
}
