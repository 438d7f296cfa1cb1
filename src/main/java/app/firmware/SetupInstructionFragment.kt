/*
 * Shows one setup instruction whose only button moves the hosting activity to its next
 * instruction. Each time its view is created, it logs an analytics event for a firmware update
 * relaunched after an interruption. It then inflates the icon-text-button binding, wires the
 * button and hides the activity's progress indicator.
 */
package app.firmware

import com.lorlerio.app.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import app.analytics.AnalyticsEvent
import app.databinding.IconTextButtonBinding
import app.di.InjectorHolder
import app.setup.InstructionHost

class SetupInstructionFragment(bundle: Bundle = Bundle()) : BaseInstructionFragment() {
    private lateinit var binding: IconTextButtonBinding

    init {
        arguments = bundle
    }

    override fun getLayoutId(): Int = R.layout.fragment_firmware_update_setup

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // This sits in onCreateView, so each view recreation logs the event again.
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.FirmwareUpdateRelaunchedAfterInterruption)

        inflateBinding(inflater, container)

        setupViews()

        return binding.root
    }

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.icon_text_button,
            container,
            false
        )
    }

    fun setupViews() {
        binding.root.findViewById<Button>(R.id.nextButton).setOnClickListener { onNextClicked(it) }

        // Hide the activity's progress indicator
        requireActivity().findViewById<View>(R.id.progressIndicator)?.visibility = View.INVISIBLE
    }

    /**
     * The hosting activity must implement InstructionHost, or the cast throws.
     */
    private fun onNextClicked(view: View) {
        (requireActivity() as InstructionHost).next()
    }

}
