/*
 * Shows a generic error screen whose main message may come from the starting intent. onCreate
 * pairs a bottom-placed touchscreen image with a three-entry sheet. The first entry uses the
 * intent's errorMessageId, or a general unknown-error text when none is given. Completion forwards
 * the optional Option extra to the measurement flow's completion handler.
 */
package com.lorlerio.app.activities.profile.error

import android.os.Bundle
import app.dallalin.ui.ViewIdSheetFragment
import app.instruction.ActionHandle
import app.instruction.InstructionHost
import app.instruction.ItemParams
import app.instruction.Placement
import app.setup.InstructionImageFragment
import app.state.Option
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R

class UnknownErrorActivity : InstructionHost() {

    companion object {
        /**
         * Returns null when no Option extra is present, and that null reaches the completion
         * handler unchanged.
         */
        private fun loadMeasurementArgs(activity: UnknownErrorActivity): Option? {
            return activity.intent.getSerializableExtra(Option::class.java.simpleName) as Option?
        }

        /**
         * An absent key yields null. A value stored under that key that is not an Int makes the
         * cast throw.
         */
        private fun loadErrorMessageId(activity: UnknownErrorActivity): Int? {
            return activity.intent.getSerializableExtra("errorMessageId") as Int?
        }
    }

    /**
     * Both values are read from the intent lazily on first use, in onCreate or
     * completeMeasurement.
     */
    private val measurementArgs by lazy { loadMeasurementArgs(activity = this) }
    private val errorMessageId by lazy { loadErrorMessageId(activity = this) }

    override fun getLayoutId() = R.id.activity_error_unknown

    override fun completeMeasurement() {
        measurementFlow.completionHandler(activity = this, bundle = measurementArgs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val guidance = InstructionImageFragment.newInstance(
            ItemParams(
                imageRes = R.drawable.touchscreen,
                animated = false,
                placement = Placement.bottom,
            ),
        )

        val stateModels =
            listOf(
                UiState.Toggle(
                    errorMessageId
                        ?: R.string.error_unknown_general,
                ),
                UiState.Size(
                    R.string.error_unknown_show_titles,
                    R.id.ic_drawing_battery,
                ),
                UiState.Position(R.string.btn_help_hearing, R.id.illustration_boot_step),
            )

        val viewModel = ContextSheetViewModel(
            states = stateModels,
        )

        val nextAction =
            ViewIdSheetFragment.factory.newInstance(
                viewModel = viewModel,
                menuView = R.id.menu_need_help_error,
            )

        showScreen(actionHandle = ActionHandle(guidance = guidance, input = nextAction))
    }
}
