/*
 * Drives the wait-and-verify step after a firmware transfer to the device on one side.
 * onCreateView creates the view model, resets it with the side and hands it the fittings from the
 * arguments. onStart then schedules one delayed task. When that task fires, it looks up the device
 * for that side and calls viewModel.startUpdate. The view model reports back through its state
 * LiveData: success moves the instruction host forward, and failure shows the next button as a
 * retry. onDestroy cancels a task that has not yet run, and the side is kept across recreation
 * through the saved state.
 */
package app.firmware

import com.lorlerio.app.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.ProgressButtonBinding
import app.di.InjectorHolder
import app.scheduling.Scheduler
import app.setup.InstructionHost
import app.state.EmulatorDetector
import app.update.FirmwareUpdateState
import aid.display.AidDisplayMappings
import com.lorlerio.app.activities.settings.firmware.AidFirmwareUpdateActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.legacy.TimeInterval
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import rx.Subscription

/**
 * The bundle becomes the fragment arguments. The orientation defaults to right and picks both the
 * layout and the side passed to viewModel.reset.
 */
class FirmwareUpdateFragment(
    bundle: Bundle = Bundle(),
    private var orientation: DeviceOrientation = DeviceOrientation.right
) : BaseInstructionFragment() {
    private lateinit var binding: ProgressButtonBinding
    private lateinit var viewModel: AidFirmwareUpdatePostBinaryTransferViewModel
    /**
     * Stays true from scheduling until onDestroy, or until the task finds the fragment detached,
     * so onStart does not queue a second task.
     */
    private var postTransferScheduled = false
    private var postTransferTask: Subscription? = null

    init {
        arguments = bundle
    }

    /**
     * A fragment the system recreates takes its side back from its saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { orientation = it.getSerializable(DeviceOrientation::class.java.simpleName) as DeviceOrientation }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(DeviceOrientation::class.java.simpleName, orientation)
    }

    private fun navigateAfterUpdate() {
        // The side decides which argument gets the multi-device flag: with two devices on the left
        // side this calls updateFirmwareNeeded(false, true), and on the right side
        // updateFirmwareNeeded(true, false).
        val hasMultipleDevices = (requireActivity() as AidFirmwareUpdateActivity).aidCount() > 1
        when (viewModel.orientation) {
            DeviceOrientation.left -> viewModel.updateFirmwareNeeded(false, hasMultipleDevices)
            DeviceOrientation.right -> viewModel.updateFirmwareNeeded(hasMultipleDevices, false)
            // Without a side, nothing is marked.
            null -> {}
        }
    }

    /**
     * Recomputed on every read, in seconds.
     */
    private val timeout: Long
        get() = computeTimeout()

    // Shorter wait when running on an emulator
    private fun computeTimeout(): Long = if (EmulatorDetector.checkBuildFingerprint()) {
        // 5 seconds on an emulator; otherwise the sum below gives 40 seconds.
        5
    } else {
        33 + 7
    }

    private fun startPostTransferTasks() {
        setProgressVisible(true)

        // onStart waits here until the body has run and the returned subscription is stored in
        // postTransferTask.
        runBlocking {
            val interval = TimeInterval(timeout, TimeUnit.SECONDS)

            postTransferTask = Scheduler.runAfter(interval, {
                // If the fragment was removed before the delay ended, the flag is cleared so that
                // a later onStart schedules again, and nothing else runs.
                if (!isAdded) {
                    postTransferScheduled = false
                    return@runAfter
                }
                val orientation = viewModel.orientation ?: throw Exception("Missing device orientation for post transfer tasks!!")

                testFirmwareUpgrade(orientation)
            })
        }
    }

    /**
     * Shared by the delayed task and the retry button. It throws when no device matches the side
     * for the current customer, and its result arrives later through viewModel.state.
     */
    private fun testFirmwareUpgrade(orientation: DeviceOrientation) {
        setProgressVisible(true)

        val activity = (requireActivity() as AidFirmwareUpdateActivity)
        val customer = InjectorHolder.injector.repositories.customerRepository.customer
        val device = InjectorHolder.injector.repositories.deviceRepository.findDevice(orientation, customer)
            ?: throw Exception("Missing aid to test firmware upgrade!")

        viewModel.startUpdate(activity, device)
    }

    /**
     * Only success and failure are handled; any other state leaves the screen as it is.
     */
    private fun handleState(state: FirmwareUpdateState) {
        when (state) {
            FirmwareUpdateState.PostTransferTasksSuccess -> {
                navigateAfterUpdate()
                (requireActivity() as InstructionHost).next()
            }
            FirmwareUpdateState.Failed -> {
                setProgressVisible(false)
                binding.root.findViewById<Button>(R.id.nextButton).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // inflateBinding must run first, because it initialises the lateinit viewModel used just
        // below.
        inflateBinding(inflater, container)

        // A missing key or a value of another type yields null through as?, and that null is
        // passed on to the view model.
        val leftFitting =
            requireArguments().getSerializable("LeftFitting") as? Fitting
        val rightFitting = requireArguments().getSerializable("RightFitting") as? Fitting
        viewModel.setLeftFitting(leftFitting)
        viewModel.setRightFitting(rightFitting)

        setupViews()
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The tasks are scheduled once; they are scheduled again only after the fragment was destroyed or
        // detached before they ran.
        if (!postTransferScheduled) {
            postTransferScheduled = true
            startPostTransferTasks()
        }
    }

    override fun onDestroy() {
        // Cancels a task that has not yet fired, so it cannot touch the destroyed fragment.
        postTransferTask?.unsubscribe()
        postTransferScheduled = false
        super.onDestroy()
    }

    /**
     * Every side other than left gets the right-side layout.
     */
    override fun getLayoutId(): Int =
        if (orientation == DeviceOrientation.left) {
            AidDisplayMappings.lookup.generalMappings.leftLayoutId
        } else {
            AidDisplayMappings.lookup.generalMappings.rightLayoutId
        }

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewModel =
            ViewModelProvider(
                this,
                AidFirmwareUpdatePostBinaryTransferViewModelFactory()
            ).get(AidFirmwareUpdatePostBinaryTransferViewModel::class.java)

        // The reset happens before the state observer is attached below.
        viewModel.reset(orientation)

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.progress_button,
            container,
            false
        )

        binding.lifecycleOwner = this

        // Bound to the view lifecycle, so state changes stop reaching handleState once the view is
        // destroyed.
        viewModel.state.observe(viewLifecycleOwner) { handleState(it) }

        // Hide the activity's progress indicator
        requireActivity().findViewById<View>(R.id.progressIndicator)?.visibility = View.INVISIBLE
    }

    fun setupViews() {
        // The next button starts hidden and serves as the retry action after a failure.
        binding.root.findViewById<Button>(R.id.nextButton).apply {
            visibility = View.INVISIBLE
            setOnClickListener { onRetryClicked(it) }
        }

        binding.root.findViewById<TextView>(R.id.orientationTextView).apply {
            text = getString(R.string.firmware_update_aid_orientation, viewModel.orientation)
        }
    }

    /**
     * A retry skips the delay and starts the update again at once.
     */
    private fun onRetryClicked(view: View) {
        setProgressVisible(true)

        val orientation: DeviceOrientation =
            viewModel.orientation ?: throw Exception("Missing device orientation for post transfer tasks!!")
        testFirmwareUpgrade(orientation)
    }

    /**
     * The wait indicator and the next button are always shown one at a time, never together.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            binding.root.findViewById<View>(R.id.waitIndicator).visibility = View.VISIBLE
            binding.root.findViewById<View>(R.id.nextButton).visibility = View.INVISIBLE
        } else {
            binding.root.findViewById<View>(R.id.waitIndicator).visibility = View.INVISIBLE
            binding.root.findViewById<View>(R.id.nextButton).visibility = View.VISIBLE
        }
    }
}
