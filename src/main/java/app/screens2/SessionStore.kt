package app.screens2

import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R

/**
 * The context sheets of the hearing-test screens. Each button entry carries the view id that its
 * fragment looks up to bind the click (button_main, button_primary, startButton and so on).
 */
object SessionStore {

    /**
     * Practice start: start the practice round, skip it (continue to the measurement), or go back.
     */
    fun sessionState(): ContextSheetViewModel = ContextSheetViewModel(
        listOf(
            UiState.Toggle(R.string.setup_hearing_test_subtitle),
            UiState.Position(R.string.practice, R.id.startButton),
            UiState.Size(R.string.setup_skip, R.id.continueButton),
            UiState.Range2(R.string.setup_back, R.id.backButton)
        )
    )

    object Factory {
        /**
         * Measurement start: go on to the measurement, or practise again.
         */
        fun resetModel(): ContextSheetViewModel = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.setup_hearing_test_subtitle),
                UiState.Position(R.string.get_started, R.id.button_main),
                UiState.Size(R.string.practice, R.id.button_primary)
            )
        )

        /**
         * Too-severe loss: read about it, or go to the dashboard.
         */
        fun severeLossModel(): ContextSheetViewModel = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.hint_severe_hearing_loss),
                UiState.Position(R.string.proceed_label, R.id.button_secondary),
                UiState.Size(R.string.label_done, R.id.button_cta)
            )
        )

        /**
         * No response: try again, or go to the dashboard.
         */
        fun mildLossModel(): ContextSheetViewModel = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.please_try_again),
                UiState.Position(R.string.redo, R.id.button_primary),
                UiState.Size(R.string.label_done, R.id.button_cta)
            )
        )

        fun leftInitialModel(): ContextSheetViewModel = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.aid_disconnected_error),
                UiState.Position(R.string.label_find_left, R.id.button_primary)
            )
        )

        fun rightInitialModel(): ContextSheetViewModel = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.aid_disconnected_error),
                UiState.Position(R.string.label_find_right, R.id.button_primary)
            )
        )

        fun searchingLeftModel(): ContextSheetViewModel = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.label_hold_to_search),
                UiState.Description(R.string.label_find_left, "")
            )
        )

        fun searchingRightModel(): ContextSheetViewModel = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.label_hold_to_search),
                UiState.Description(R.string.label_find_right, "")
            )
        )
    }
}
