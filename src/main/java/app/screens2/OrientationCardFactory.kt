package app.screens2

import com.lorlerio.app.R

import android.content.Context
import app.contextsheet.ContextSheetViewModel
import app.instruction.ActionHandle
import app.items.ItemParams
import app.dallalin.ui.ComfortTipFragment
import app.dallalin.ui.OrientationTipFragment
import app.setup.InstructionImageFragment
import app.viewmodels.UiState
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation

/**
 * Orientation card factory
 *
 * Object that creates instruction cards and context sheet items for ear orientations.
 */
object OrientationCardFactory {

    /**
     * This when has no else branch, so adding a device orientation will not compile until an image
     * is mapped here.
     */
    private fun getOrientationImage(orientation: DeviceOrientation) = when(orientation) {
        DeviceOrientation.left -> R.drawable.image_rear_open_left
        DeviceOrientation.right -> R.drawable.image_rear_open_right
    }

    private fun getOrientationTitle(orientation: DeviceOrientation) = when(orientation) {
        DeviceOrientation.left -> R.string.instruction_item_open_left_title
        DeviceOrientation.right -> R.string.instruction_item_open_right_title
    }

    /**
     * Only both gets the both-ears title. Any single-ear orientation falls back to the general
     * open title.
     */
    private fun getBothEarsTitle(orientation: Orientation) = when(orientation) {
        Orientation.both -> R.string.instruction_item_open_both_title
        else -> R.string.instruction_item_open_title
    }

    /**
     * Creates an orientation card handle that features a view & optional contextsheet
     */
    fun createOrientationCard(deviceOrientation: DeviceOrientation): ActionHandle {
        // The image for the chosen side is paired with the comfort tip for that same side as its
        // context sheet.
        return ActionHandle(
                InstructionImageFragment.newInstance(ItemParams(getOrientationImage(deviceOrientation))),
                ComfortTipFragment.newInstance(deviceOrientation)
        )
    }

    /**
     * Creates an orientation card handle that features a view & optional contextsheet
     */
    fun createOrientationImageCard(context: Context, orientation: Orientation): ActionHandle {
        // This always uses the both-ears image whatever orientation is passed; only the tip
        // fragment varies. The height cap comes from a dimension resource, truncated to whole
        // pixels.
        return ActionHandle(
                InstructionImageFragment.newInstance(ItemParams(
                        R.drawable.image_rear_open_both,
                        maxHeight = context.resources.getDimension(R.dimen.instruction_image_max_height).toInt()
                )),
                OrientationTipFragment.newInstance(orientation)
        )
    }

    /**
     * Creates the items for the selected orientation, then the tips assigned so far (the status
     * label), start choosing them, or skip.
     */
    fun createOrientationItems(orientation: Orientation): ContextSheetViewModel {
        // Only the third item's title depends on the orientation. The other items are fixed.
        val items = listOf<UiState>(
                UiState.Toggle(R.string.instruction_item_cmi_title),
                UiState.Size(R.string.instruction_item_cmi_size, R.id.instruction_item_cmi_description),
                UiState.Range2(getBothEarsTitle(orientation), R.id.instruction_item_comfort_description),
                UiState.Position(R.string.instruction_position_title, R.id.instruction_position_description),
                UiState.Label(R.id.pickerStatusLabel),
                UiState.Position(R.string.get_started, R.id.startBtn),
                UiState.Size(R.string.skip, R.id.skipBtn)
        )

        return ContextSheetViewModel(items)
    }

    /**
     * Creates the items after the user has selected ear orientation.
     */
    fun createDeviceOrientationItems(deviceOrientation: DeviceOrientation): ContextSheetViewModel {
        // The side-specific toggle title is followed by two size items, receiver then dome. This
        // gives five items, against four for the orientation step.
        val items = listOf<UiState>(
                UiState.Toggle(getOrientationTitle(deviceOrientation)),
                UiState.Size(R.string.instruction_size_receiver_range, R.id.radioButtonTipBtn),
                UiState.Size(R.string.instruction_size_dome_range, R.id.radioButtonTipWide),
                UiState.Range2(R.string.instruction_item_range_title, R.id.instruction_item_range_description),
                UiState.Position(R.string.instruction_position_title, R.id.instruction_position_description)
        )

        return ContextSheetViewModel(items)
    }
}
