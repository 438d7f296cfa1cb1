/*
 * Assembles the ordered list of fitting-request screens, each made by InstructionScreen.create
 * around a fragment that receives the same Bundle. Fixed opening and closing screens surround two
 * optional parts. An orientation screen is added only for Orientation.both, and tip screens are
 * added only when the configured aid type has the BTE style. buildBteItems chooses the tip screens
 * from the orientation.
 */
package app.dashboard

import android.os.Bundle
import app.di.InjectorHolder
import app.fitting.request.IssueCategoryFragment
import app.fitting.request.OrientationFragment
import app.fitting.request.ProFittingConfirmFragment
import app.fitting.request.ProFittingDescribeIssueFragment
import app.fitting.request.ProFittingDoneFragment
import app.fitting.request.ProFittingSubmitFragment
import app.fitting.request.ProFittingTipFragment
import app.fitting.request.ProgramFragment
import app.fitting.request.SatisfactionFragment
import app.setup.InstructionScreen
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import app.flow.ActionHandle
import app.params.Placement

/** Builds ordered list of screen items for the fitting request flow. */
abstract class AidItemsBuilder {

    companion object {

        /**
         * List order is the order of the add calls. For example, Orientation.both with a BTE aid
         * gives 10 items: confirm, satisfaction, issue category, orientation, program, right tip,
         * left tip, describe, submit and done. leftEar with a non-BTE aid gives 7.
         */
        fun buildItems(bundle: Bundle, orientation: Orientation): List<ActionHandle> {
            val items = arrayListOf<ActionHandle>()

            // Only the first and last screens pass Placement.bottom; the others use create's
            // default placement.
            items.add(InstructionScreen.create(ProFittingConfirmFragment(bundle), Placement.bottom))
            items.add(InstructionScreen.create(SatisfactionFragment(bundle)))
            items.add(InstructionScreen.create(IssueCategoryFragment(bundle)))

            if (orientation == Orientation.both) {
                items.add(InstructionScreen.create(OrientationFragment(bundle)))
            }

            items.add(InstructionScreen.create(ProgramFragment(bundle)))

            val product = InjectorHolder.injector.configurationService.aidType
            // aidType can be null. The safe call then yields null, the comparison is false and no
            // tip screens are added.
            if (product?.aidStyle == AidStyle.BTE) {
                items.addAll(buildBteItems(bundle, orientation))
            }

            items.add(InstructionScreen.create(ProFittingDescribeIssueFragment(bundle)))
            items.add(InstructionScreen.create(ProFittingSubmitFragment(bundle)))
            items.add(InstructionScreen.create(ProFittingDoneFragment(bundle), Placement.bottom))

            return items
        }

        private fun buildBteItems(extras: Bundle, orientation: Orientation): List<ActionHandle> {
            // This when has no else branch and is used as a value, so it must cover every
            // Orientation value to compile. For both ears, the right tip comes before the left.
            return when (orientation) {
                Orientation.both -> listOf(
                    InstructionScreen.create(ProFittingTipFragment(extras, DeviceOrientation.right)),
                    InstructionScreen.create(ProFittingTipFragment(extras, DeviceOrientation.left))
                )
                Orientation.leftEar -> listOf(
                    InstructionScreen.create(ProFittingTipFragment(extras, DeviceOrientation.left))
                )
                Orientation.rightEar -> listOf(
                    InstructionScreen.create(ProFittingTipFragment(extras, DeviceOrientation.right))
                )
            }
        }
    }
}
