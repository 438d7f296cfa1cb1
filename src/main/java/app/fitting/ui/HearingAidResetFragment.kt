/*
 * Reset screen for hearing aids, driven by press-and-hold gestures. initData reads the configured
 * orientation. With both ears it wires three hold buttons for left, right and both; with a single
 * ear it marks that side enabled and shows a confirmation panel that is held instead. Each
 * completed hold leaves the matching left or right enabled flags set on the FittingResetViewModel
 * and calls submitReset, which logs an analytics event and asks the view model to apply.
 */
package app.fitting.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import aid.display.AidDisplayMappings
import app.analytics.AnalyticsEvent
import app.databinding.ProgressGridBinding
import app.di.InjectorHolder
import app.fitting.FittingApplyViewModel
import app.fitting.FittingResetViewModel
import app.fragment.ConfirmApplyFragment
import app.viewmodels.factories.UserResetToDefaultProfileViewModelFactory
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.Orientation

open class HearingAidResetFragment(bundle: Bundle) : ConfirmApplyFragment(bundle) {
    override val navIconId: Int
        get() {
            // Right and left ears get their own icon; any other orientation, including both, falls
            // back to the both-ears icon.
            return when (InjectorHolder.injector.configurationService.orientation) {
                Orientation.rightEar -> AidDisplayMappings.lookup.generalMappings.rightNavIconId
                Orientation.leftEar -> AidDisplayMappings.lookup.generalMappings.leftNavIconId
                else -> AidDisplayMappings.lookup.generalMappings.bothNavIconId
            }
        }

    override val layoutId: Int
        get() = R.layout.fragment_hearing_aid_reset

    override lateinit var binding: ViewDataBinding

    /**
     * Subclasses overriding this must still store a FittingResetViewModel, since every later cast
     * of applyViewModel in this class assumes that type.
     */
    override fun initViewModel() {
        applyViewModel = ViewModelProvider(this, UserResetToDefaultProfileViewModelFactory())
                .get(FittingResetViewModel::class.java)
    }

    override fun initData() {
        super.initData()
        val root = binding.root
        root.findViewById<Button>(R.id.btnBack).setOnClickListener { onBackClicked(this@HearingAidResetFragment, it) }
        // Only both, leftEar and rightEar are handled; any other orientation throws, so initData
        // must not run before an orientation is configured.
        when (InjectorHolder.injector.configurationService.orientation) {
            Orientation.both -> setupProgressBars()
            // For a single ear the side flag is set up front, so the later confirmation hold only
            // needs to submit.
            Orientation.leftEar -> {
                (applyViewModel as FittingResetViewModel).leftEnabledProperty.set(true)
                showResetComplete()
            }
            Orientation.rightEar -> {
                (applyViewModel as FittingResetViewModel).rightEnabledProperty.set(true)
                showResetComplete()
            }
            else -> throw Exception("No orientation set!")
        }
    }

    override fun trackSuccess() {
        UserResetToDefaultProfileViewModelFactory.trackSuccess()
    }

    private fun onBackClicked(fragment: HearingAidResetFragment, view: View) {
        fragment.navigation.back()
    }

    private fun setupProgressBars() {
        val root = binding.root

        val leftProgressBar = root.findViewById<ProgressBar>(R.id.pbLeftReset)
        setupHoldButton(R.id.btnLeftReset, leftProgressBar, { resetLeftAid(this@HearingAidResetFragment) })

        val rightProgressBar = root.findViewById<ProgressBar>(R.id.pbRightReset)
        setupHoldButton(R.id.btnRightReset, rightProgressBar, { resetRightAid(this@HearingAidResetFragment) })

        val bothProgressBar = root.findViewById<ProgressBar>(R.id.pbBothReset)
        setupHoldButton(R.id.btnBothReset, bothProgressBar, { resetBothAids(this@HearingAidResetFragment) })
        // The single-ear confirmation panel stays hidden while the three per-side buttons are in
        // use.
        root.findViewById<View>(R.id.clResetIconLayout).visibility = View.GONE
    }

    // Fills the progress bar while the view is held; onSuccess runs only if it was held until full.
    private fun setupHoldButton(id: Int, progressButton: ProgressBar, onSuccess: () -> Unit) {
        // The animator counts from the bar's progress at setup time up to 100 in 1000 ms, about 10
        // points per 100 ms; a hold released after 600 ms leaves the bar near 60.
        val progressAnimator = ObjectAnimator.ofInt(progressButton, "progress", progressButton.progress, 100).setDuration(1000)
        progressAnimator.addUpdateListener { onHoldProgress(progressButton, it) }
        // The listener goes on the view with the given id, not on the progress bar; if no view has
        // that id, the safe call skips it.
        binding.root.findViewById<View>(id)?.setOnTouchListener { v, event -> onHoldTouch(progressAnimator, progressButton, onSuccess, v, event)}
    }

    private fun onHoldTouch(animator: ObjectAnimator, progressButton: ProgressBar, onSuccess: () -> Unit, view: View, event: MotionEvent)
            : Boolean {
        // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL act on the animation.
        if (event.action == MotionEvent.ACTION_DOWN) animator.start()
        if (event.action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture always empties the bar, whatever it had reached.
            animator.cancel()
            progressButton.progress = 0
        }
        if (event.action == MotionEvent.ACTION_UP){
            // cancel stops the bar where it is rather than jumping to 100, so only a hold lasting
            // the full second reaches exactly 100 and runs onSuccess; anything shorter is reset to
            // 0.
            animator.cancel()
            if (progressButton.progress == 100) onSuccess.invoke() else progressButton.progress = 0
        }
        // Returning true consumes ACTION_DOWN, which Android requires for the later ACTION_UP or
        // ACTION_CANCEL of the same gesture to reach this listener.
        return true
    }

    private fun onHoldProgress(progressButton: ProgressBar, it: ValueAnimator) {
        // The animator was built with ofInt, so animatedValue is an Int and the cast holds.
        val progress = it.animatedValue as Int
        progressButton.progress = progress
    }

    private fun resetLeftAid(fragment: HearingAidResetFragment) {
        (fragment.applyViewModel as FittingResetViewModel).leftEnabledProperty.set(true)
        fragment.submitReset()
    }

    private fun resetRightAid(fragment: HearingAidResetFragment) {
        (fragment.applyViewModel as FittingResetViewModel).rightEnabledProperty.set(true)
        fragment.submitReset()

    }

    /**
     * Setting both flags makes submitReset report the orientation as both.
     */
    private fun resetBothAids(fragment: HearingAidResetFragment) {
        val viewModel = fragment.applyViewModel as FittingResetViewModel
        viewModel.leftEnabledProperty.set(true)
        viewModel.rightEnabledProperty.set(true)
        fragment.submitReset()
    }

    private fun showResetComplete() {
        val root = binding.root

        // The per-side hold buttons are removed so only the confirmation panel can trigger the
        // reset.
        for (id in listOf(R.id.btnLeftReset, R.id.btnRightReset, R.id.btnBothReset))
            root.findViewById<View>(id).visibility = View.GONE

        root.findViewById<View>(R.id.clResetIconLayout).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.tvResetSuccessMsg)!!.text = getString(R.string.reset_acknowledgement_text)
        // The caption names the left aid for leftEar and the right aid otherwise; this method is
        // only reached for leftEar or rightEar.
        root.findViewById<TextView>(R.id.tvResetSuccessOrientation).text =
            if (InjectorHolder.injector.configurationService.orientation == Orientation.leftEar)
                getString(R.string.reset_left_hearing_aid) else getString(R.string.reset_right_hearing_aid)

        val progressBar = binding.root.findViewById<ProgressBar>(R.id.pbResetConfirm)
        // The whole panel acts as the hold target, filling pbResetConfirm; onResetDone submits
        // using the side flag already set in initData.
        setupHoldButton(R.id.clResetIconLayout, progressBar, { onResetDone(this@HearingAidResetFragment) })
    }

    private fun onResetDone(fragment: HearingAidResetFragment) {
        fragment.submitReset()
    }

    /**
     * Assumes the inflated layout produces a ProgressGridBinding and that the view model handed in
     * is a FittingResetViewModel.
     */
    override fun bindViewModel(applyViewModel: FittingApplyViewModel) {
        (binding as ProgressGridBinding).viewModel = applyViewModel as FittingResetViewModel
    }

    private fun submitReset() {
        setProgressVisible(true)
        val viewModel = applyViewModel as FittingResetViewModel
        // Label for analytics: both flags give both, left alone gives left, and every other case,
        // including neither flag set, gives right.
        val orientation = when {
            viewModel.leftEnabledProperty.get() && viewModel.rightEnabledProperty.get() -> "both"
            viewModel.leftEnabledProperty.get() -> "left"
            else -> "right"
        }
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.ManualHearingAidReset(orientation))

        // Runs after the progress indicator is shown and the event is logged; the string passed
        // along matches the name of the analytics event.
        applyViewModel.apply(true, "ManualHearingAidReset")
    }

}
