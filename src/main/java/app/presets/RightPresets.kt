package app.presets

import com.lorlerio.app.R

import android.content.Context
import android.widget.ImageView
import app.analytics.StopAction
import app.setup.InstructionActionFragment
import app.setup.InstructionImageFragment
import app.setup.fragments.DeviceSearchFragment
import app.setup.fragments.DeviceSetupFragment
import app.setup.fragments.OrientationFragment
import aid.display.AidDisplayMappings
import com.lorlerio.core.model.aids.DeviceOrientation
import instruction.ActionHandle
import com.lorlerio.app.viewmodels.setup.InstructionActionViewModel as ButtonParams
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import com.lorlerio.app.viewmodels.setup.Placement

/**
 * Right-side counterpart of LeftPresets, with the same factory names and fragment pairings.
 */
object RightPresets {
    /**
     * getDimension returns pixels as a Float and toInt truncates, so 262.5 px becomes 262. The
     * Context serves only this lookup.
     */
    fun createDefault(context: Context): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    imageRes = AidDisplayMappings.forOrientation(DeviceOrientation.right).defaultImage(),
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primary = R.string.label_find_right,
                    tertiary = R.string.label_hold_to_search,
                ),
            ),
        )

    /**
     * Search image paired with a DeviceSearchFragment that receives stopAction in place of the
     * button.
     */
    fun createWithStop(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        // One local feeds both the image mapping and the fragment, keeping them on the same side.
        val side = DeviceOrientation.right

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    imageRes = AidDisplayMappings.forOrientation(side).searchImage(),
                ),
            ),
            DeviceSearchFragment.newInstance(side, stopAction),
        )
    }

    /**
     * No Context is needed because nothing is measured. The image is fit-centred, bottom-anchored
     * and unpadded.
     */
    fun createFit(): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    imageRes = R.drawable.background_insert_right,
                    label = "",
                    scaleType = ImageView.ScaleType.FIT_CENTER,
                    placement = Placement.bottom,
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primary = R.string.label_done,
                    tertiary = R.string.label_instructions_detail,
                    secondary = R.string.glyph_chevron,
                ),
            ),
        )

    /**
     * Unlike the left version, this uses the right-specific close label and neutral background
     * resources.
     */
    fun createBottom(): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    imageRes = R.drawable.background_push_button_right,
                    label = "",
                    scaleType = ImageView.ScaleType.FIT_CENTER,
                    placement = Placement.bottom,
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primary = R.string.label_close_right,
                    tertiary = R.string.label_instructions_detail,
                    secondary = R.string.glyph_chevron,
                ),
            ),
        )

    /**
     * Default image paired with a DeviceSetupFragment that receives stopAction instead of a
     * button.
     */
    fun createStopPreset(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        val side = DeviceOrientation.right

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    imageRes = AidDisplayMappings.forOrientation(side).defaultImage(),
                ),
            ),
            DeviceSetupFragment.newInstance(side, stopAction),
        )
    }

    /**
     * Orientation image paired with an OrientationFragment. Both use the same side.
     */
    fun createCompact(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        val side = DeviceOrientation.right

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    imageRes = AidDisplayMappings.forOrientation(side).orientationImage(),
                    label = "",
                ),
            ),
            OrientationFragment.newInstance(side, stopAction),
        )
    }
}
