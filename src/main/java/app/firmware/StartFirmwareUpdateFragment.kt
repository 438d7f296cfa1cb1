/*
 * Entry step of the firmware update flow: it shows the one-of-two-aids charger icon and a single
 * button, and logs an analytics event when its view is built. The button either goes to the
 * dashboard when the activity reports setup complete or advances to the host's next step.
 */
package app.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.R
import app.analytics.AnalyticsEvent
import app.databinding.SimpleRowBaseBinding
import app.di.InjectorHolder
import com.lorlerio.app.activities.settings.firmware.AidFirmwareUpdateActivity
import app.navigation.InstructionHost

class StartFirmwareUpdateFragment(bundle: Bundle = Bundle()) : BaseInstructionFragment() {

    private lateinit var binding: SimpleRowBaseBinding
    private lateinit var viewModel: FirmwareUpdateViewModel

    init {
        arguments = bundle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initViewModel(inflater, container)
        bindButton()
        // Logs FirmwareUpdateComplete on every view creation with the side's name, or the literal
        // fallback text when the view model has no side.
        InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.FirmwareUpdateComplete(viewModel.getDeviceOrientation()?.name ?: "missing orientation?"))
        return binding.root
    }

    override fun getIconResId(): Int {
        return R.drawable.ic_onboarding_place_1_of_2_aids_in_charger
    }

    fun initViewModel(inflater: LayoutInflater, container: ViewGroup?) {
        viewModel = ViewModelProvider(this, FirmwareUpdateViewModelFactory()).get(FirmwareUpdateViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.simple_row_base, container, false)
    }

    fun bindButton() {
        binding.root.findViewById<Button>(R.id.start_firmware_upgrade_button).setOnClickListener {
            onNextClicked()
        }
    }

    /**
     * The host must be an AidFirmwareUpdateActivity that also implements InstructionHost;
     * otherwise one of the casts throws.
     */
    private fun onNextClicked() {
        val activity = requireActivity() as AidFirmwareUpdateActivity
        if (activity.isSetupComplete()) activity.navigateToDashboard()
        else  (requireActivity() as InstructionHost).next.invoke()
    }

}
