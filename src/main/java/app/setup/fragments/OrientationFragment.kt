/*
 * Shows the setup instruction sheet for one side. newInstance stores a three-entry view model and
 * the orientation in the arguments. The view model holds a title from AidDisplayMappings, a Size
 * entry linking R.string.stopped to next_button, and a Position entry from the stopAction.
 * rootViewId picks the left, right or generic layout from the stored orientation.
 */
package app.setup.fragments

import androidx.core.os.bundleOf
import app.analytics.StopAction
import app.setup.SetupMenuFragment
import app.sheet.ContextSheetViewModel
import app.viewmodels.UiState.Position
import app.viewmodels.UiState.Size
import app.viewmodels.UiState.Toggle
import app.viewmodels.ViewModelHelper
import aid.display.AidDisplayMappings
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation

/**
 * Shows the instruction view that matches the selected L or R device.
 */
class OrientationFragment : SetupMenuFragment() {

    /**
     * Read once, on first access. It is null when the arguments or the entry are missing.
     */
    val orientation: DeviceOrientation? by lazy { readOrientation() }

    /**
     * For example, right gives instructSetupProfileR, and a null orientation gives
     * instruct_setup_profile.
     */
    override val rootViewId: Int get() {
        return when (orientation) {
            DeviceOrientation.left -> R.id.instructSetupProfileL
            DeviceOrientation.right -> R.id.instructSetupProfileR
            else -> R.id.instruct_setup_profile
        }
    }

    private fun readOrientation(): DeviceOrientation? {
        return arguments?.getSerializable(DeviceOrientation::class.java.simpleName) as DeviceOrientation?
    }

    companion object {

        /**
         * The stopAction supplies both the label and the action of the Position entry. The title
         * resource depends only on the orientation.
         */
        private fun buildViewModel(orientation: DeviceOrientation, stopAction: StopAction): ContextSheetViewModel {
            return AidDisplayMappings.titleFor(orientation).let {
                listOf(
                        Toggle(it),
                        Size(R.string.stopped, R.id.next_button),
                        Position(stopAction.labelRes(), stopAction.actionRes())
                )
            }.let { ContextSheetViewModel(it) }
        }


        fun newInstance(deviceOrientation: DeviceOrientation, stopAction: StopAction): OrientationFragment {

            return OrientationFragment().apply {
                arguments = bundleOf(
                        ViewModelHelper.bundleKey() to buildViewModel(deviceOrientation, stopAction),
                        DeviceOrientation::class.java.simpleName to deviceOrientation
                )
            }

        }
    }
}
