/*
 * Shows a test progress screen and drives it from the states a view model emits. onCreateView
 * inflates the layout, then asynchronously takes the first aid group from the hearing aid service
 * and picks its first aid for the configured orientation. Only after that does it bind the view
 * model, wire the views and start the progress animation. Each emitted state goes to react, which
 * stops the test, updates progress, passes the audiogram to the hosting DallaLinActivity on
 * completion and forwards errors.
 */
package app.dallalin.anim

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.ProgressScreenBinding
import app.di.InjectorHolder
import base.BaseFragment
import com.lorlerio.app.R
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.app.activities.profile.practice.PracticeActivity
import com.lorlerio.app.interfaces.IInjector
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IDallaLinStateChangeResponder
import com.lorlerio.core.model.dallalin.DallaLinModel
import com.lorlerio.core.model.dallalin.DallaLinTypeEnum
import com.lorlerio.core.model.legacy.Percentage
import dallalin.viewmodel.DallaLinViewModel
import dallalin.viewmodel.DallaLinViewModelFactory
import reactive.execute
import setup.HearingTestSetup
import com.lorlerio.app.activities.dallalin.getTitleText
import com.lorlerio.app.activities.dallalin.getTitleResId

class DallaLinFragment : BaseFragment(), IDallaLinStateChangeResponder, IInjector by InjectorHolder.injector {
    /**
     * Resolved on first use by the first button's click handler, so the fragment must be attached
     * to an activity by then.
     */
    private val vibrator: Vibrator by lazy {  fetchVibrator() }
    private lateinit var viewModel: DallaLinViewModel
    private lateinit var binding: ProgressScreenBinding
    private lateinit var parent: DallaLinActivity
    private var isPractice = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The cast throws ClassCastException if the host is not a DallaLinActivity.
        parent = activity as DallaLinActivity
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.progress_screen,
            container,
            false,
        )

        // Fails fast, before any asynchronous work starts, when no orientation is set.
        val orientation = configurationService.orientation
            ?: throw IllegalStateException("No orientation configured.")

        // The aid!! below throws if the group has no aid for this orientation.
        InjectorHolder.injector.hearingAidService.norveRo.first()
            .map { group -> group.aidsFor(orientation).firstOrNull() }
            .map { aid ->
                bindViewModel(binding, aid!!)
                // This order is required, because bindViews and postProgressUpdate both read
                // viewModel, which bindViewModel has just set.
                bindViews()
                postProgressUpdate()
            }
            .execute()

        return binding.root
    }


    private fun postProgressUpdate() {
        val anim = DallaLinAnimator(binding, viewModel)
        // Deferred with post, so start2 runs on a later pass of the view's message queue instead
        // of during view creation.
        binding.linearLayout.post { anim.start2() }
    }

    private fun bindViewModel(binding: ProgressScreenBinding, hearingAid: IAid) {
        val owner = requireActivity()
        val factory = DallaLinViewModelFactory(hearingAid, HearingTestSetup())
        // Scoped to the activity, so the factory's arguments only take effect when the activity
        // has no DallaLinViewModel yet.
        viewModel = ViewModelProvider(owner, factory).get(DallaLinViewModel::class.java)
        binding.viewModel = viewModel
        // Read once at binding, so later states cannot switch practice handling on or off.
        isPractice = viewModel.getTestType() == DallaLinTypeEnum.Practice
        // The fragment's view is the lifecycle owner, so updates stop once this view is
        // destroyed. A null state throws.
        viewModel.getState().observe(viewLifecycleOwner) { react(it!!) }
    }

    private fun showProgress(percentage: Percentage?) {
        if (percentage != null) {
            binding.progressView.setPercentage(percentage)
        }
    }

    private fun bindViews() {
        binding.titleText.text = parent.getTitleText()
        binding.imageView.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                parent.getTitleResId(),
            ),
        )
        binding.firstButton.setOnClickListener {
            viewModel.confirmTone()
            vibrateAndAnnounce()
        }
        binding.secondButton.setOnClickListener {
            (activity as DallaLinActivity).showExitDialog()
        }
        parent.bindLayout(binding)
    }

    private fun vibrateAndAnnounce() {
        if (vibrator.hasVibrator()) {
            // A single 30 ms pulse.
            vibrator.vibrate(30)
        }
        // Without an accessibility manager, only the vibration happens.
        val m = InjectorHolder.injector.configurationService.accessibilityManager(requireContext()) ?: return
        val e = AccessibilityEvent.obtain()
        e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        e.text.add(getString(R.string.hearing_test_progress_announcement_vibration))
        m.sendAccessibilityEvent(e)
    }

    override fun react(state: DallaLinModel){
        // A stopped state returns here, so it skips the progress, result and error handling below.
        if (state.isStopped) {
            viewModel.stopTest()
            return
        }
        // A completed state passes both this check and the next one, so progress is updated before
        // the audiogram is reported.
        if (state.isRunning || state.isCompleted) {
            onStateChanged(state)
        }
        if (state.isCompleted) {
            parent.onTestResult(state.dallaLinResult.audiogram)
        }
        // Errors are checked on every state that is not stopped, including completed ones.
        showError(state)
    }

    private fun onStateChanged(model: DallaLinModel) {
        val percentage = viewModel.getPercentage()

        showProgress(percentage)
        // In practice mode the host must also be a PracticeActivity, or this cast throws.
        if (isPractice) {
            (activity as PracticeActivity).onStateChanged(model)
        }
    }

    private fun showError(model: DallaLinModel) {
        model.error?.let {
            // The test is stopped before the activity handles the error.
            viewModel.stopTest()
            parent.handleError(it)
        }
    }

    private fun fetchVibrator(): Vibrator {
        return requireActivity()
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
