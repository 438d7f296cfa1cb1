package app.presets

import app.action.StopActionProvider
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R

/**
 * Sheets of the left aid's search (primaryConfig, DeviceSearchFragment) and of the found left
 * aid being set up (secondaryConfig); the error steps come from StopActionProvider.
 */
object LeftOrientationPresets : StopActionProvider() {
    override val primaryConfig: ContextSheetViewModel
        get() = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.label_find_left),
                UiState.Size(R.string.setup_back, R.id.search_back),
                UiState.Empty()
            )
        )

    override val secondaryConfig: ContextSheetViewModel
        get() = ContextSheetViewModel(
            listOf(
                UiState.Toggle(R.string.left_hearing_aid),
                UiState.Description(R.string.settings_connecting, "Connecting"),
                UiState.Empty()
            )
        )
}
