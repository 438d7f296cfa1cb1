/*
 * Pairs a step fragment with an image fragment in an ActionHandle. Both builders make the image's
 * view model from the fragment's imageResource(), an empty string, false and centre-inside
 * scaling, and they differ only in the fragment type they accept and their defaults.
 */
package app.setup

import android.widget.ImageView
import app.actions.ActionHandle
import app.fragment.BaseApplyFragment
import app.base.BaseFragment as InstructionStepFragment
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
import com.lorlerio.app.viewmodels.setup.Placement

/**
 * Helper for building an instruction screen set
 */
abstract class InstructionScreen {
    companion object {
        /**
         * Takes a BaseApplyFragment and needs an explicit placement; no side icon is passed.
         */
        fun createForFragment(fragment: BaseApplyFragment, placement: Placement): ActionHandle {
            return ActionHandle(
                InstructionImageFragment.newInstance(
                    InstructionImageViewModel(
                        fragment.imageResource(),
                        "",
                        false,
                        ImageView.ScaleType.CENTER_INSIDE,
                        placementOverride = placement
                    )
                ), fragment
            )
        }

        /**
         * Placement defaults to center and leftButtonResource to 0, which is passed on as
         * leftIconImageResource.
         */
        fun create(
            fragment: InstructionStepFragment, placement: Placement = Placement.center,
            leftButtonResource: Int = 0
        ): ActionHandle {
            return ActionHandle(
                InstructionImageFragment.newInstance(
                    InstructionImageViewModel(
                        fragment.imageResource(),
                        "",
                        false,
                        ImageView.ScaleType.CENTER_INSIDE,
                        placementOverride = placement,
                        leftIconImageResource = leftButtonResource
                    )
                ), fragment
            )
        }
    }
}
