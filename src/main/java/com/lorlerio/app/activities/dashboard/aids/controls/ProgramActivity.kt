/*
 * Shows a grid of four program buttons for a group of aids, keeps the highlighted button in step
 * with the group's program, and writes a tapped program to the aids. On each resume the labels and
 * images are refreshed, and a subscription to the group's combined program stream feeds
 * applyPrograms. That method highlights a button only when ProgramHelpers.hasSingleProgram accepts
 * the value. A tap highlights its button at once and sends setProgram, where a three-second
 * timeout counts as success. The confirm button logs the old and new programs from the last
 * received value and the current selection, then finishes; errors are logged and return the user
 * to the dashboard.
 */
package com.lorlerio.app.activities.dashboard.aids.controls

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.aid.display.ProgramHelpers
import app.analytics.AnalyticsEvent
import app.animation.ViewSlideAnimator
import app.databinding.ProgramGridBinding
import app.di.InjectorHolder
import app.errors.ErrorFormatter
import app.home.HomeActivity
import app.rx.ActivityEvent
import app.rx.bind
import app.rx.subscribeBy
import aid.display.AidDisplayMappings
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.views.SingleProgramButton
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Program
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import com.lorlerio.app.interfaces.getHearingAidService
import com.lorlerio.app.interfaces.getNorveRo
import com.lorlerio.core.preferences.getPreferences

class ProgramActivity : HomeActivity() {
    /**
     * Last group value from the onResume subscription. It stays uninitialized until the first
     * emission, and submitProgram copes with that by catching
     * UninitializedPropertyAccessException.
     */
    private lateinit var oldProgram: AidGroupValue<Program>
    /**
     * Program currently shown as selected, set by a tap or by a single-program group value; null
     * when the group reports no single program.
     */
    private var currentProgram: Program? = null
    /**
     * Lazy, so the color is read on first use rather than at construction, when the activity has
     * no resources yet.
     */
    private val defaultColor by lazy(LazyThreadSafetyMode.NONE) { getColor(R.color.button_default) }
    private val selectedColor by lazy(LazyThreadSafetyMode.NONE) { getColor(R.color.button_selected) }
    private lateinit var binding: ProgramGridBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgramGridBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val view = binding.root
        applyTopInsets(view)
        setupLayouts()
        setupClickListeners()
    }

    /**
     * Buttons 0 and 2 slide in from the left, while 1 and 3 use the animator's default direction.
     */
    private fun setupLayouts() {
        ViewSlideAnimator.slideIn(
            binding.buttonProgram0Layout,
            ViewSlideAnimator.SlideDirection.LEFT
        )
        ViewSlideAnimator.slideIn(
            binding.buttonProgram2Layout,
            ViewSlideAnimator.SlideDirection.LEFT
        )
        ViewSlideAnimator.slideIn(binding.buttonProgram1Layout)
        ViewSlideAnimator.slideIn(binding.buttonProgram3Layout)
    }

    /**
     * Each program button passes the Program with the same index, and firstButton confirms the
     * choice.
     */
    private fun setupClickListeners() {
        binding.buttonProgram0.setOnClickListener {
            selectProgram(
                binding.buttonProgram0, Program.program0
            )
        }
        binding.buttonProgram1.setOnClickListener {
            selectProgram(
                binding.buttonProgram1, Program.program1
            )
        }
        binding.buttonProgram2.setOnClickListener {
            selectProgram(
                binding.buttonProgram2, Program.program2
            )
        }
        binding.buttonProgram3.setOnClickListener {
            selectProgram(
                binding.buttonProgram3, Program.program3
            )
        }
        binding.firstButton.setOnClickListener { submitProgram() }
    }

    override fun onResume() {
        super.onResume()
        // Labels are rebuilt before subscribing, so announcements triggered by the first emission
        // read current text.
        updateLabels()
        // Binding to PAUSE drops the subscription when the activity pauses, and the next onResume
        // builds it again. Each emission replaces oldProgram and redraws the buttons.
        InjectorHolder.getInjector().getHearingAidService().getNorveRo()
            .flatMap { aids: IAidGroup<*> ->
                combinePrograms(
                    aids
                )
            }
            .bind(this, ActivityEvent.PAUSE)
            .subscribeBy(
                onNext = { aidGroupValue: Any? ->
                    @Suppress("UNCHECKED_CAST")
                    val onNext = aidGroupValue as AidGroupValue<Program>
                    oldProgram = onNext
                    applyPrograms(onNext)
                },
                onError = { it: Throwable -> reportError(it) }
            )
    }

    private fun applyPrograms(values: AidGroupValue<Program>) {
        // For a single program, the second part of the first entry in values is taken as the
        // program shown.
        if (ProgramHelpers.hasSingleProgram(values)) {
            val program = values.values
                .first().second
            currentProgram = program
            showProgram(program)
        } else {
            // With no single program, nothing is marked and every button stays tappable.
            currentProgram = null
            resetButtons()
        }
    }

    /**
     * Called first by showProgram, so at most one button ends up disabled, tinted and marked.
     */
    private fun resetButtons() {
        binding.buttonProgram0.isEnabled = true
        binding.buttonProgram1.isEnabled = true
        binding.buttonProgram2.isEnabled = true
        binding.buttonProgram3.isEnabled = true
        binding.buttonProgram0.setColorFilter(defaultColor)
        binding.buttonProgram1.setColorFilter(defaultColor)
        binding.buttonProgram2.setColorFilter(defaultColor)
        binding.buttonProgram3.setColorFilter(defaultColor)
        binding.firstProgramIcon.visibility = View.INVISIBLE
        binding.secondProgramIcon.visibility = View.INVISIBLE
        binding.thirdProgramIcon.visibility = View.INVISIBLE
        binding.fourthProgramIcon.visibility = View.INVISIBLE
    }

    /**
     * The stream's element type is lost here, which is why the onResume subscriber casts each item
     * to AidGroupValue<Program>.
     */
    private fun combinePrograms(values: IAidGroup<*>): Observable<*> {
        return values.combine(IAid::program)
    }

    private fun showProgram(program: Program) {
        resetButtons()
        // The selected button is disabled, so the guard in selectProgram ignores further taps on
        // it.
        when (program) {
            Program.program0 -> {
                binding.buttonProgram0.isEnabled = false
                binding.buttonProgram0.setColorFilter(selectedColor)
                binding.firstProgramIcon.visibility = View.VISIBLE
                announceButton(binding.buttonProgram0)
            }

            Program.program1 -> {
                binding.buttonProgram1.isEnabled = false
                binding.buttonProgram1.setColorFilter(selectedColor)
                binding.secondProgramIcon.visibility = View.VISIBLE
                announceButton(binding.buttonProgram1)
            }

            Program.program2 -> {
                binding.buttonProgram2.isEnabled = false
                binding.buttonProgram2.setColorFilter(selectedColor)
                binding.thirdProgramIcon.visibility = View.VISIBLE
                announceButton(binding.buttonProgram2)
            }

            Program.program3 -> {
                binding.buttonProgram3.isEnabled = false
                binding.buttonProgram3.setColorFilter(selectedColor)
                binding.fourthProgramIcon.visibility = View.VISIBLE
                announceButton(binding.buttonProgram3)
            }
        }
    }

    private fun selectProgram(element: SingleProgramButton, program: Program) {
        // A disabled button is already the selected one, so no write is sent again.
        if (!element.isEnabled) {
            return
        }
        // The screen changes before the aids answer, so the highlight shows the request and not a
        // confirmed state.
        currentProgram = program
        showProgram(program)
        val observable =
            InjectorHolder.getInjector().getHearingAidService().getNorveRo()
                .flatMap { aids: IAidGroup<*> ->
                    aids.setProgram(
                        program
                    )
                }
        // Items emitted are ignored. After three seconds on the main thread the timeout raises
        // TimeoutException, which ignoreTimeout turns into a single null item, so only other
        // errors reach reportError.
        observable
            .bind(this, ActivityEvent.PAUSE)
            .timeout(3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .onErrorResumeNext { throwable: Throwable -> ignoreTimeout(throwable) }
            .subscribeBy(
                onNext = { },
                onError = { throwable: Throwable -> reportError(throwable) }
            )
    }

    // A timeout is treated as a completed change rather than an error.
    private fun ignoreTimeout(throwable: Throwable): Observable<Void?> {
        return if (throwable is TimeoutException) {
            Observable.just<Void?>(null)
        } else {
            Observable.error<Void?>(throwable)
        }
    }

    private fun reportError(throwable: Throwable) {
        // The first stack frame supplies the file name and line number sent with the error text.
        val element: StackTraceElement? = throwable.stackTrace[0]
        mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.UnhandledError(
                throwable.toString(),
                ErrorFormatter.format(throwable),
                element?.fileName,
                element?.lineNumber
            )
        )
        // Both flags are added before starting the dashboard, and the user leaves this screen
        // without any change being confirmed.
        var intent = Intent(this, AidDashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /**
     * Builds the analytics values from oldProgram and currentProgram. Example: right holds
     * program1, left is null and program2 was tapped, giving oldRight program1, newRight program2,
     * with oldLeft and newLeft null.
     */
    private fun submitProgram() {
        var newLeft: Program? = null
        var oldRight: Program? = null
        var oldLeft: Program? = null
        var newRight: Program? = null
        try {
            // Each side's old program is the second part of its pair, and a side missing in the
            // group stays null.
            if (oldProgram.rightValue != null) {
                oldRight = oldProgram
                    .rightValue!!.second
            }
            // newRight starts equal to oldRight, so with no selection the logged new values repeat
            // the old ones.
            newRight = oldRight
            if (oldProgram.leftValue != null) {
                oldLeft = oldProgram
                    .leftValue!!.second
                newLeft = oldLeft
            }
        } catch (e: UninitializedPropertyAccessException) {
            // No program values have been received yet.
        }
        // Only a side that already had a program receives the selected one, so a missing side is
        // logged as null on both sides.
        if (currentProgram != null) {
            if (newRight != null) newRight = currentProgram
            if (newLeft != null) newLeft = currentProgram
        }
        mixpanelAPI.logEvent(
            AnalyticsEvent.ParameterizedEvent.ProgramChanged(
                oldRight,
                oldLeft,
                newRight,
                newLeft
            )
        )
        // The counter is incremented only on confirm, not on each tap.
        sharedPreferencesService.getPreferences().incrementProgramActivity()
        finishActivity()
    }

    private fun updateLabels() {
        // Names and images come from the current orientation mappings, and each name is inserted
        // into its format string.
        val mappings =
            AidDisplayMappings.lookup.getOrientationMappings()
        binding.firstLabel.text = getString(
            R.string.typical_program_0,
            getString(mappings.program0Name)
        )
        binding.secondLabel.text = getString(
            R.string.typical_program_1,
            getString(mappings.program1Name)
        )
        binding.thirdLabel.text = getString(
            R.string.typical_program_2,
            getString(mappings.program2Name)
        )
        binding.fourthLabel.text = getString(
            R.string.typical_program_3,
            getString(mappings.program3Name)
        )
        // Content descriptions copy the label text, which announceButton then speaks.
        binding.buttonProgram0.contentDescription = binding.firstLabel.text
        binding.buttonProgram1.contentDescription = binding.secondLabel.text
        binding.buttonProgram2.contentDescription = binding.thirdLabel.text
        binding.buttonProgram3.contentDescription = binding.fourthLabel.text
        binding.buttonProgram0.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                mappings.getProgram0Image()
            )
        )
        binding.buttonProgram1.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                mappings.getProgram1Image()
            )
        )
        binding.buttonProgram2.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                mappings.getProgram2Image()
            )
        )
        binding.buttonProgram3.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                mappings.getProgram3Image()
            )
        )
    }

    /**
     * Does nothing when no accessibility manager is available; otherwise the announcement goes out
     * at once and focus moves later.
     */
    private fun announceButton(button: SingleProgramButton) {
        val manager = InjectorHolder.getInjector()
            .configurationService
            .accessibilityManager(this) ?: return
        scheduleAccessibilityFocus(button)
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(button.contentDescription)
        manager.sendAccessibilityEvent(event)
    }

    // Moves accessibility focus to the view after a short delay.
    private fun scheduleAccessibilityFocus(button: View): Job {
        // The coroutine runs in lifecycleScope, so it is cancelled with the activity. The 300 ms
        // delay comes before focus is requested.
        return lifecycleScope.launch {
            delay(300L)
            button.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
        }
    }
}
