/*
 * Lets the user change hearing aid volume per ear with sliders, writes the changes to the aids and
 * logs them. onResume sets the slider steps from the paired aid type and subscribes to the aids'
 * current volumes for the stored orientation to position the sliders. It also merges debounced
 * slider values into volume writes, and both subscriptions end when the activity pauses. Any
 * stream error is logged as an analytics event and brings the aid dashboard to the front, while
 * confirming logs the volumes, increments a stored counter and finishes.
 */
package com.lorlerio.app.activities.dashboard.aids.controls

import databinding.VolumeBinding
import app.di.InjectorHolder
import app.home.HomeActivity
import app.analytics.AnalyticsEvent.Aids.BluetoothReconnectionError
import app.analytics.AnalyticsEvent.Aids.UnhandledError
import app.analytics.AnalyticsEvent.Aids.VolumeChanged
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Orientation
import java.util.concurrent.TimeUnit
import util.ErrorFormatter
import util.subscribeBy
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import lifecycle.bindUntilEvent
import events.LifecycleEvent
import android.content.Intent
import android.os.Bundle
import android.view.View

class VolumeActivity : HomeActivity() {
    private lateinit var binding: VolumeBinding

    private val orientation: Orientation by lazy {
        sharedPreferencesService.devices.orientation
    }

    /**
     * Last volumes read back from the aids by updateSliders; each stays at 255 until a value
     * arrives for that ear, and both are reported by saveVolumeSettings.
     */
    private var rightSliderValue: Float = 255.toFloat()
    private var leftSliderValue: Float = 255.toFloat()
    /**
     * Last volumes written by updateVolume; an ear that was never changed still reports 255.
     */
    private var rightEarVolume: Float = 255.toFloat()
    private var leftEarVolume: Float = 255.toFloat()

    // sets the slider steps and, for a single-ear setup, hides the views that don't apply
    private fun applyDeviceConfig() {
        // Throws when no aid type is configured, and since this runs inside onResume the screen
        // fails there.
        val aidType = InjectorHolder.core().configurationService.aidType ?: throw Exception("Unknown device type paired!")

        binding.leftSlider.setNumSteps(aidType.volumeSteps)
        binding.rightSlider.setNumSteps(aidType.volumeSteps)

        if (orientation == Orientation.leftEar) {
            binding.leftEarTitle.visibility = View.GONE
            binding.leftEarValue.visibility = View.GONE
        }
        else if (orientation == Orientation.rightEar) {
            binding.rightEarTitle.visibility = View.GONE
            binding.rightEarValue.visibility = View.GONE
        }
    }

    private fun updateSliders(volume: AidGroupValue<Float>) {
        // Only the left and right variants move a slider; any other AidGroupValue is ignored.
        when (volume) {
            is AidGroupValue.left -> {
                binding.leftSlider.setValue(volume.value.toFloat())
                leftSliderValue = volume.value.toFloat()
            }
            is AidGroupValue.right -> {
                binding.rightSlider.setValue(volume.value.toFloat())
                rightSliderValue = volume.value.toFloat()
            }
            else -> {}
        }
    }

    private fun bindByOrientation() {
        when(orientation) {
            Orientation.leftEar -> bindLeftEar()
            Orientation.rightEar -> bindRightEar()
            Orientation.both -> bindBothEars()
        }
    }

    // write to the hearing aids
    private fun updateVolume(volume: Float, orientation: Orientation): Observable<Void?> {
        // Records the written value for the VolumeChanged event; Orientation.both leaves both
        // fields unchanged.
        when (orientation) {
            Orientation.leftEar -> leftEarVolume = volume
            Orientation.rightEar -> rightEarVolume = volume
            else -> {}
        }

        // Resolves the aids for the ear, calls setVolume on each and zips the results, so an
        // emission happens only once every aid has emitted, then maps it to null because only
        // completion and errors matter.
        return InjectorHolder.core().hearingAidService.norveRo.map { it.aidsFor(orientation) }
            .flatMap { aids ->
                Observable.zip(aids.map { it.setVolume(volume) }) { it }
            }
            .map<Void?> { null }
    }

    private fun startSliders() {
       // Only moves the sliders of the configured ears; both sliders move together for
       // Orientation.both.
       when (orientation)  {
           Orientation.leftEar -> binding.leftSlider.increment()
           Orientation.rightEar -> binding.rightSlider.increment()
           Orientation.both -> {
               binding.leftSlider.increment()
               binding.rightSlider.increment()
           }
       }
    }

    private fun stopSliders() {
        when (orientation)  {
            Orientation.leftEar -> binding.leftSlider.decrement()
            Orientation.rightEar -> binding.rightSlider.decrement()
            Orientation.both -> {
                binding.leftSlider.decrement()
                binding.rightSlider.decrement()
            }
        }
    }


    private fun bindRightEar() {
        // The subscription is dropped on pause and onResume subscribes again, so repeated resumes
        // do not stack subscriptions.
        InjectorHolder.core().hearingAidService.norveRo
            .flatMap { it.rightEar(IAid::volume) }
            .bindUntilEvent(this, LifecycleEvent.PAUSE)
            .subscribeBy({
                updateSliders(it)
            }, { reportError(it, orientation) })
    }

    private fun bindLeftEar() {
        InjectorHolder.core().hearingAidService.norveRo
            .flatMap { it.leftEar(IAid::volume) }
            .bindUntilEvent(this, LifecycleEvent.PAUSE)
            .subscribeBy({
                updateSliders(it)
            }, { reportError(it, orientation) })
    }
    private fun bindBothEars() {
        // Two independent subscriptions, so an error in either one triggers reportError on its
        // own.
        bindRightEar()
        bindLeftEar()
    }

    private fun reportError(error: Throwable, orientation: Orientation) {
        // CoreError and AidError.core both log the core reason's cause as a reconnection error,
        // AidError.other logs its message, and anything else logs the top stack frame's file and
        // line.
        when (error) {
            is CoreError -> {
                mixpanelAPI.logEvent(BluetoothReconnectionError(error.reason.cause,
                    orientation.device))
            }
            is AidError.core -> {
                mixpanelAPI.logEvent(BluetoothReconnectionError(error.coreError.reason.cause,
                    orientation.device))
            }
            is AidError.other -> {
                mixpanelAPI.logEvent(BluetoothReconnectionError(error.message.toString(),
                    orientation.device))
            }
            else -> {
                mixpanelAPI.logEvent(UnhandledError(error.toString(),
                    ErrorFormatter.format(error),
                    error.stackTrace[0]?.fileName,
                    error.stackTrace[0]?.lineNumber))
            }
        }

        // Runs after every logged error, so any stream failure leaves this screen for the
        // dashboard, reordering it to the front and clearing activities above it.
        startActivity(Intent(this, AidDashboardActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    private fun saveVolumeSettings() {
        // Reports both the slider positions read from the aids and the volumes last written, which
        // can differ if a write never happened for an ear.
        mixpanelAPI.logEvent(
            VolumeChanged(rightSliderValue, leftSliderValue,
                rightEarVolume, leftEarVolume)
        )
        sharedPreferencesService.preferences.incrementVolumeActivity()
        finishActivity()
    }

    private fun bindClickListeners() {
        binding.volumeButtons.binding.volumeUpButton.setOnClickListener {
            startSliders()
        }

        binding.volumeButtons.binding.volumeDownButton.setOnClickListener {
            stopSliders()
        }

        binding.confirmButton.setOnClickListener {
            saveVolumeSettings()
        }
    }

    /**
     * Each slider emits only after 500 ms without a further change, so a drag from 100 to 180
     * produces one write of 180. The value is tagged with its ear so updateVolume knows which
     * field and which aids to use.
     */
    private fun observeSliderVolumes(): Observable<Pair<Float, Orientation>> = Observable.merge(
        binding.leftSlider.valueEmitter.debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map { leftEarVolume -> leftEarVolume to Orientation.leftEar },
        binding.rightSlider.valueEmitter.debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map { rightEarVolume -> rightEarVolume to Orientation.rightEar },
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout and click listeners are set up once here, while the stream subscriptions are made
        // in onResume because pausing tears them down.
        binding = VolumeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()

        applyDeviceConfig()

        bindByOrientation()

        // flatMap lets writes for the left and right ears run at the same time, and share()
        // multicasts the single upstream.
        val saveReportedErrors = observeSliderVolumes()
            .flatMap { (volume, orientation) ->
                updateVolume(volume, orientation)
            }.share()

        // subscription that keeps the volume writes running until the activity pauses
        saveReportedErrors
            .bindUntilEvent(this, LifecycleEvent.PAUSE)
            .ignoreElements()
            .subscribeBy(onError = { reportError(it, orientation) })
    }

    companion object {}

    enum class VolumeDirection {
        VolumeUp,
        VolumeDown
    }
}
