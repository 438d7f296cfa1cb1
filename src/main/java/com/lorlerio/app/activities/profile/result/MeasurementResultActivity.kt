/*
 * Shows the stored audiogram result and lets the user continue or cancel and redo the hearing
 * measurement. onCreate inflates the binding, wires the next and cancel buttons, then places an
 * AudiogramResultsFragment built from the audiogram in shared preferences. Next calls the
 * measurement flow's completion handler. Cancel first asks for confirmation and only then calls
 * the cancellation handler.
 */
package com.lorlerio.app.activities.profile.result

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lorlerio.app.R
import app.home.BaseActivity
import app.analytics.AnalyticsEvent
import databinding.MeasurementResultBinding
import app.dallalin.ui.AudiogramResultsFragment
import app.screens2.AudiogramMeasurementsResultViewModel

class MeasurementResultActivity : BaseActivity() {

    private lateinit var binding: MeasurementResultBinding

    /**
     * Must run after binding is assigned in onCreate, because binding is lateinit.
     */
    private fun setupClickListeners() {
        binding.nextButton.setOnClickListener(::onNextClick)
        binding.cancelButton.setOnClickListener(::showCancelDialog)
    }

    private fun showCancelDialog(view: View) {
        AlertDialog.Builder(this).run {
            setTitle(R.string.cancel_hearing_prompt_title)
            setMessage(R.string.cancel_hearing_prompt_message)
            setPositiveButton(2131755427, ::onCancelConfirmed)
            setNegativeButton(2131755407, ::onDialogDismiss)
            show()
        }
    }

    /**
     * Runs only when the dialog's positive button is pressed. The redo event is logged before the
     * cancellation handler is invoked with true.
     */
    private fun onCancelConfirmed(dialog: DialogInterface, i: Int) {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HearingProfileRedo)
        measurementFlow.cancellationHandler(this, true)
    }

    private fun onDialogDismiss(dialog: DialogInterface, i: Int) {
        dialog.cancel()
    }

    private fun onNextClick(view: View) {
        measurementFlow.completionHandler(this)
    }

    /**
     * The audiogram is read from shared preferences each time this runs and converted by the view
     * model's create factory. The resulting fragment replaces anything in result_container.
     */
    private fun showAudiogramResult() {
        val audiogram = sharedPreferencesService.audiogram
        val fragment =
            AudiogramResultsFragment.newInstance(AudiogramMeasurementsResultViewModel.create(audiogram))
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.result_container, fragment)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MeasurementResultBinding.inflate((layoutInflater))
        setContentView(binding.root)

        applyTopInsets(binding.root)
        setupClickListeners()
        showAudiogramResult()
    }
}
