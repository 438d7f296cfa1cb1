/*
 * Drives the firmware update of one hearing aid side. The user starts it with a button, the view
 * model downloads the release and then uploads it to the aid, and each status pushed through
 * statusLiveData either switches panels, moves the progress bar or hands the fittings to the next
 * instruction step. The side comes from the constructor or the saved state and is handed to the
 * view model before the views are set up. initBinding must run before setupViews, and both must
 * run before onPause or onResume touch the view model. While firmwareInProgress is set, the
 * navigation icon and the guidance image switch to their in-progress form.
 */
package app.firmware

import aid.display.AidDisplayMappings
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.R
import app.databinding.ListPanelBinding
import app.di.InjectorHolder
import app.locale.AppLocale
import app.navigation.InstructionHost
import app.setup.InstructionImageFragment
import app.text.transliterate
import app.update.FirmwareUpdateState
import com.lorlerio.app.activities.settings.firmware.AidFirmwareUpdateActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.devices.Device
import app.instruction.ItemParams
import app.instruction.Placement

/**
 * The side to update is taken directly from the constructor instead of the arguments, so a
 * recreated instance falls back to right unless onCreate restores it.
 */
class AidFirmwareUpdateFragment(
    bundle: Bundle = Bundle(),
    private var deviceOrientation: DeviceOrientation = DeviceOrientation.right) : BaseInstructionFragment() {

    private lateinit var binding: ListPanelBinding
    private lateinit var viewModel: FirmwareUpdateViewModel
    /**
     * The aid for deviceOrientation and the current customer, resolved in initBinding; every
     * upload is sent to it.
     */
    private lateinit var aid: Device
    /**
     * True between showProgress(true) and showProgress(false); it selects the placeholder icon in
     * getIconResId and is cleared again by setupViews.
     */
    private var firmwareInProgress = false

    init {
        arguments = bundle
    }

    /**
     * A fragment the system recreates takes its side back from its saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { deviceOrientation = it.getSerializable(DeviceOrientation::class.java.simpleName) as DeviceOrientation }
    }

    /**
     * Stores the side under the same key that onCreate reads back, the simple name of
     * DeviceOrientation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(DeviceOrientation::class.java.simpleName, deviceOrientation)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initBinding(inflater, container)
        setupViews()
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // An upload still running when the fragment pauses is reset through resetViewModel, which
        // calls runUpdateFlow and then cancelSubscriptions.
        if (viewModel.isUploadInProgress()) {
            resetViewModel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts the upload again against the aid found in initBinding whenever the view model
        // still reports one running.
        if (viewModel.isUploadInProgress()) {
            viewModel.startUpload(requireActivity() as AidFirmwareUpdateActivity, aid)
        }
    }

    /**
     * The base class reads this as the navigation icon: the placeholder during an install,
     * otherwise the charger image for this side from AidDisplayMappings.
     */
    override fun getIconResId(): Int {
        return if (firmwareInProgress) R.drawable.ic_onboarding_setup_placeholder
        else when (deviceOrientation) {
            DeviceOrientation.left -> AidDisplayMappings.lookup.generalMappings.aidOnChargerLeft
            DeviceOrientation.right -> AidDisplayMappings.lookup.generalMappings.aidOnChargerRight
        }
    }

    /**
     * Points the guidance image at the given placement and its first image. The activity's
     * guidance_container must hold an InstructionImageFragment whose viewModel is an ItemParams,
     * or the casts throw.
     */
    private fun updateInstructionImage(placement: Placement) {
        val setupActivity = requireActivity() as AidFirmwareUpdateActivity
        val imageFragment = setupActivity.supportFragmentManager.findFragmentById(R.id.guidance_container) as InstructionImageFragment
        val params = imageFragment.viewModel as ItemParams
        params.setPlacement(placement)
        params.setImageIndex(0)
        imageFragment.applyImageLayout(imageFragment.viewModel as ItemParams)
    }

    private fun resetViewModel() {
        viewModel.runUpdateFlow()
        viewModel.cancelSubscriptions()
    }

    private fun updateOrientationText() {
        val activity = activity as AidFirmwareUpdateActivity
        // With duplicate aids the left-placement text is shown; otherwise the right-placement
        // string is formatted with this fragment's side.
        if (activity.hasDuplicateAids()) {
            binding.root.findViewById<TextView>(R.id.info_title_text2).text = getString(R.string.place_left_aid_in_charger)
        } else {
            binding.root.findViewById<TextView>(R.id.info_title_text2).text = getString(R.string.place_right_in_charger, deviceOrientation)
        }
    }

    /**
     * Maps each status to a UI step: fetching shows the progress panel, a fetched release starts
     * the upload, failure brings back the ready panel, and success marks the aids and moves on.
     * Any status not listed is ignored.
     */
    private fun handleFirmwareState(state: FirmwareUpdateState) {
        when (state) {
            FirmwareUpdateState.ObtainingFirmware -> showProgress(true)
            FirmwareUpdateState.ObtainedFirmwareFromBackOffice -> {
                val activity = requireActivity() as AidFirmwareUpdateActivity
                viewModel.startUpload(activity, aid)
            }
            FirmwareUpdateState.Failed -> showProgress(false)
            FirmwareUpdateState.UploadingFirmware -> {
                // Each upload status reads the current progress; for 42 the bar sits at 42 and the
                // label reads 42%.
                binding.root.findViewById<ProgressBar>(R.id.firmware_upgrade_progress_bar).progress = viewModel.getProgress()
                binding.root.findViewById<TextView>(R.id.firmware_upgrade_progress_value).text = "${viewModel.getProgress()}%"
            }
            FirmwareUpdateState.UploadingFirmwareSucceeded -> {
                showProgress(false)
                viewModel.markAidsNeedFirmwareUpdate()
                openNextStep()
            }
            else -> {}
        }
    }

    /**
     * Switches between the ready and progress panels and titles the progress panel with the side's
     * name transliterated for the current locale. Showing also swaps the activity icon and moves
     * the guidance image to the bottom; hiding leaves both as they are.
     */
    private fun showProgress(show: Boolean) {
        firmwareInProgress = show
        binding.root.findViewById<View>(R.id.ready_panel).visibility = if (show) View.GONE else View.VISIBLE
        binding.root.findViewById<View>(R.id.progress_panel).visibility = if (show) View.VISIBLE else View.GONE
        binding.root.findViewById<TextView>(R.id.progress_panel_title).text = getString(R.string.installing_firmware_on_your_hearing_device, deviceOrientation.name.transliterate(AppLocale.current()))
        if (firmwareInProgress) {
            requireActivity().findViewById<ImageView>(R.id.icon).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_onboarding_setup_placeholder))
            updateInstructionImage(Placement.bottom)
        }
    }

    /**
     * Puts each fitting the view model has under LeftFitting or RightFitting, leaves out null
     * ones, and passes the bundle to the host's nextWithArgument.
     */
    private fun openNextStep() {
        val args = Bundle()
        viewModel.getLeftFitting()?.let {
            args.putSerializable("LeftFitting", it)
        }
        viewModel.getRightFitting()?.let {
            args.putSerializable("RightFitting", it)
        }
        (requireActivity() as InstructionHost).nextWithArgument.invoke(args)
    }

    /**
     * Creates the view model through FirmwareUpdateViewModelFactory, inflates and binds the panel,
     * and hands the side to the view model before anything reads it back. Status updates are
     * observed for the view's lifetime. Throws when the repository has no aid for this side and
     * customer.
     */
    fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewModel = ViewModelProvider(this, FirmwareUpdateViewModelFactory()).get(FirmwareUpdateViewModel::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.list_panel, container, false)
        viewModel.setDeviceOrientation(deviceOrientation)
        binding.listModel = viewModel
        binding.lifecycleOwner = this
        viewModel.statusLiveData.observe(viewLifecycleOwner, Observer {
            handleFirmwareState(it)
        })

        // Look up the aid to upgrade for this orientation
        val customer = InjectorHolder.getInjector().repositories.customerRepository.currentCustomer()
        aid = InjectorHolder.getInjector().repositories.deviceRepository.findAid(deviceOrientation, customer)
                ?: throw Exception("Missing aid to test firmware upgrade!")
    }

    fun setupViews() {
        // Needs initBinding to have run first, since it reads the side back from the view model
        // and throws if it is unset.
        val orientation = viewModel.getDeviceOrientation() ?: throw Exception("Firmware upgrade model missing device orientation!")
        // Pressing start shows progress at once, then downloads the release held in
        // fittingLiveData; pressing before that value arrives throws.
        binding.root.findViewById<Button>(R.id.start_firmware_upgrade_button).setOnClickListener {
            showProgress(true)
            val activity = requireActivity() as AidFirmwareUpdateActivity
            val firmwareRelease = viewModel.fittingLiveData.value ?: throw Exception("Latest firmware release missing!")
            viewModel.downloadFirmware(activity, firmwareRelease)
        }
        // When both sides are configured and this is the left one, the icon shows one of two aids
        // and the text depends on duplicate aids; every other case uses the right-placement string
        // with the side.
        if (InjectorHolder.getInjector().configurationService.orientation == Orientation.both &&
            orientation == DeviceOrientation.left) {
            requireActivity().findViewById<ImageView>(R.id.icon).setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_onboarding_place_1_of_2_aids_in_charger))
            updateOrientationText()
        } else {
            binding.root.findViewById<TextView>(R.id.info_title_text2).text = getString(R.string.place_right_in_charger, orientation)
        }
        firmwareInProgress = false
    }

}
