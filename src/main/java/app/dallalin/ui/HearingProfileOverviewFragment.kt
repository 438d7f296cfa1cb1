/*
 * Shows the hearing profile overview with entries for measurement and personalization, and
 * switches its sections on or off according to configuration state. Tapping personalize asks
 * PersonalizeViewModel to load fittings. Its openLiveData result then either shows a confirm
 * dialog (true) or goes straight into the measurement flow (false). updateViewState chooses the
 * visible containers from the "personalization" capability first and otherwise from the DallaLin
 * status. When that capability is explicitly disabled, the status logic is skipped altogether.
 * onCreateView must inflate the binding before the view model and the listeners are wired, because
 * both read it.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import activities.BaseAppActivity
import aid.display.AidDisplayMappings
import app.analytics.AnalyticsEvent
import base.BaseFragment
import app.databinding.ControlBaseBinding
import app.di.InjectorHolder
import app.screens2.PersonalizeViewModel
import app.screens2.PersonalizeViewModelFactory
import com.lorlerio.app.activities.profile.HearingProfileOverviewActivity
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.app.interfaces.getDallaLinStatus
import com.lorlerio.app.interfaces.setDallaLinStatus

class HearingProfileOverviewFragment : BaseFragment() {
    private lateinit var binding: ControlBaseBinding
    /**
     * Filled in only by updateViewState from the capability's contextual exception. While it is
     * null, the self-serve link click does nothing.
     */
    private var selfServeUrl: String? = null
    private lateinit var personalizeViewModel: PersonalizeViewModel

    /**
     * The cast requires the host to be HearingProfileOverviewActivity; any other host throws
     * ClassCastException.
     */
    private fun presentMeasurementFlow() {
        InjectorHolder.injector.measurementFlow.present(requireActivity() as HearingProfileOverviewActivity)
    }

    /**
     * Confirming the dialog still opens the measurement flow; dismissing it only closes the
     * dialog.
     */
    private fun showCancelDialog() {
        requireActivity().run {
            this as BaseAppActivity
            this.showConfirmDialog(
                "",
                this.getString(R.string.cancel_dialog_title_text),
                this.getString(R.string.cancel_dialog_message_text),
                this.getString(R.string.select_proceed_text),
                { this@HearingProfileOverviewFragment.onCancelDialogConfirm(it) },
                { this@HearingProfileOverviewFragment.onCancelDialogDismiss(it) }
            )
        }
    }

    private fun onCancelDialogConfirm(dialog: DialogInterface) {
        this.presentMeasurementFlow()
        dialog.cancel()
    }

    private fun onCancelDialogDismiss(dialog: DialogInterface) {
        dialog.cancel()
    }

    /**
     * Must run after binding is inflated, because the view model is assigned into it. The observer
     * is tied to the view lifecycle, so it stops when the view is destroyed.
     */
    private fun setupViewModel() {
        personalizeViewModel =
            ViewModelProvider(this, PersonalizeViewModelFactory()).get(PersonalizeViewModel::class.java)
        binding.viewModel = personalizeViewModel
        personalizeViewModel.openLiveData.observe(this.viewLifecycleOwner) { this.onPersonalizeStateChanged(it) }
    }

    private fun onPersonalizeStateChanged(it: Boolean?) {
        // A null value is ignored, so nothing opens until the view model posts true or false.
        when (it) {
            true -> showCancelDialog()
            false -> presentMeasurementFlow()
            else -> {
            }
        }
    }

    /**
     * Each lookup uses !!, so the layout must contain every one of these ids or inflation-time
     * setup throws. The aid image comes from the current AidDisplayMappings entry rather than from
     * the layout.
     */
    private fun setupClickListeners() {
        this.binding.root.also { view ->
            view.findViewById<View>(R.id.measure_image)!!.apply {
                setOnClickListener { v -> onMeasurementClick(v) }
            }
            view.findViewById<View>(R.id.personalize_image)!!.apply {
                setOnClickListener { v -> onPersonalizeClick(v) }
            }
            view.findViewById<View>(R.id.unavailable_self_serve_link_url)!!.apply {
                setOnClickListener { v -> onSelfServeLinkClick(v) }
            }
            view.findViewById<ImageView>(R.id.hearing_profile_overview_aid_image)!!.apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        view.context,
                        AidDisplayMappings.current().imageResId()
                    )
                )
            }
        }
    }

    private fun onMeasurementClick(view: View) {
        InjectorHolder.injector.measurementFlow.present(requireActivity() as HearingProfileOverviewActivity)
    }

    private fun onPersonalizeClick(view: View) {
        personalizeViewModel.loadFittings(requireContext())
    }

    private fun onSelfServeLinkClick(view: View) {
        selfServeUrl?.let {
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(it) })
        }
    }

    /**
     * The order matters: setupViewModel and setupClickListeners both need the binding, and the
     * click handlers need personalizeViewModel.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_measurement_overview, container, false)
        this.setupViewModel()
        this.setupClickListeners()
        return binding.root
    }

    /**
     * Each time the screen resumes, the view model is reset and its progress indicator is hidden.
     */
    override fun onResume() {
        super.onResume()
        personalizeViewModel.reset()
        personalizeViewModel.setProgressVisible(requireContext(), false)
    }

    override fun updateViewState() {
        super.updateViewState()

        val personalizationCapability = InjectorHolder.injector.configurationService.capability("personalization")

        // A missing capability counts as enabled and falls through to the status branch. Only a
        // capability that is present and disabled shows the unavailable message.
        if (personalizationCapability != null && !personalizationCapability.enabled) {
            binding.root.findViewById<TextView>(R.id.unavailable_message_mac_text)!!.also {
                val selfServeUrlTextView = binding.root.findViewById<Button>(R.id.unavailable_self_serve_link_url)!!

                binding.root.findViewById<View>(R.id.unavailable_mac_message_container)!!.visibility = View.VISIBLE
                binding.root.findViewById<View>(R.id.unavailable_message_container)!!.visibility = View.GONE
                binding.root.findViewById<View>(R.id.section_container_imu)!!.visibility = View.GONE
                binding.root.findViewById<View>(R.id.unavailable_imu_message_container)!!.visibility = View.GONE
                it.visibility = View.VISIBLE
                selfServeUrlTextView.visibility = View.VISIBLE
                binding.root.findViewById<View>(R.id.personalize_image)!!.visibility = View.GONE

                // Each message field replaces the layout text only when it is non-null.
                // selfServeUrl, however, is overwritten even with null, which disables the link
                // click.
                personalizationCapability.contextual_exception?.run {
                    user_message?.apply { it.text = this }
                    self_serve_call_to_action?.apply {
                        selfServeUrlTextView.text = this
                    }
                    selfServeUrl = self_serve_url
                }

                // This is logged on every updateViewState call while personalization stays
                // disabled, not just once.
                InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.PersonalizationDisabledMessageDisplayed)

                return
            }
        } else {
            // Forcing NotSupported here means the when below always takes the NotSupported branch
            // on devices without measurement support, whatever status was stored before.
            if (!InjectorHolder.injector.sharedPreferencesService.devices.isMeasurementSupported) {
                InjectorHolder.injector.configurationService.setDallaLinStatus(DallaLinStatus.NotSupported)
            }

            // The branches differ mainly in the IMU section. NoActionTaken and Skipped show it,
            // ConfigurationChanged swaps it for its unavailable message, and NotSupported hides it
            // together with the measurement section.
            when (InjectorHolder.injector.configurationService.getDallaLinStatus()) {
                DallaLinStatus.NoActionTaken, DallaLinStatus.Skipped -> {
                    binding.root.also {
                        it.findViewById<View>(R.id.unavailable_mac_message_container)!!.visibility = View.VISIBLE
                        it.findViewById<View>(R.id.unavailable_message_container)!!.visibility = View.GONE
                        it.findViewById<View>(R.id.section_container_imu)!!.visibility = View.VISIBLE
                        it.findViewById<View>(R.id.unavailable_imu_message_container)!!.visibility = View.GONE
                        it.findViewById<View>(R.id.unavailable_message_mac_text)!!.visibility = View.GONE
                        it.findViewById<Button>(R.id.unavailable_self_serve_link_url)!!.visibility = View.GONE
                    }
                }

                DallaLinStatus.ConfigurationChanged -> {
                    binding.root.also {
                        it.findViewById<View>(R.id.unavailable_mac_message_container)!!.visibility = View.VISIBLE
                        it.findViewById<View>(R.id.unavailable_message_container)!!.visibility = View.GONE
                        it.findViewById<View>(R.id.section_container_imu)!!.visibility = View.GONE
                        it.findViewById<View>(R.id.unavailable_imu_message_container)!!.visibility = View.VISIBLE
                        it.findViewById<View>(R.id.unavailable_message_mac_text)!!.visibility = View.GONE
                        it.findViewById<Button>(R.id.unavailable_self_serve_link_url)!!.visibility = View.GONE
                    }
                }

                DallaLinStatus.NotSupported -> {
                    binding.root.also {
                        it.findViewById<View>(R.id.unavailable_mac_message_container)!!.visibility = View.GONE
                        it.findViewById<View>(R.id.unavailable_message_container)!!.visibility = View.VISIBLE
                        it.findViewById<View>(R.id.section_container_imu)!!.visibility = View.GONE
                        it.findViewById<View>(R.id.unavailable_imu_message_container)!!.visibility = View.GONE
                        // This is the only branch that touches section_container_measurement, and
                        // none of the branches sets it back to visible, so it stays hidden for as
                        // long as this view lives.
                        it.findViewById<View>(R.id.section_container_measurement)!!.visibility = View.GONE
                        it.findViewById<View>(R.id.unavailable_message_mac_text)!!.visibility = View.GONE
                        it.findViewById<Button>(R.id.unavailable_self_serve_link_url)!!.visibility = View.GONE
                    }
                }

                // Completed sets only three views, so the two message containers keep whatever
                // visibility an earlier pass gave them.
                DallaLinStatus.Completed -> {
                    binding.root.also {
                        it.findViewById<View>(R.id.section_container_imu)!!.visibility = View.VISIBLE
                        it.findViewById<View>(R.id.unavailable_message_mac_text)!!.visibility = View.GONE
                        it.findViewById<Button>(R.id.unavailable_self_serve_link_url)!!.visibility = View.GONE
                    }
                }
            }
        }
    }
}
