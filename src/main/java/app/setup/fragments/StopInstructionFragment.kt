/*
 * Shows a stop-instruction step whose screen model comes in through the fragment arguments. That
 * model is built from the current orientation display mappings. buildViewModel pairs an image
 * fragment with a new instance of this fragment in an ActionHandle for the setup flow. The
 * instructions button opens OrientationInstructionActivity with the Stop action, and cancel clears
 * the aid type before going back.
 */
package app.setup.fragments

import android.content.Context
import android.content.Intent
import android.widget.Button
import app.analytics.StopAction
import app.di.InjectorHolder
import app.instructions.ActionHandle
import app.setup.InstructionImageFragment
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.ItemParams
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import aid.display.AidDisplayMappings
import androidx.core.os.bundleOf
import com.lorlerio.app.R
import com.lorlerio.app.activities.setup.general.OrientationInstructionActivity
import com.lorlerio.app.interfaces.getConfigurationService

class StopInstructionFragment : SetupMenuFragment() {
    override val rootViewId: Int get() = R.id.fragment_instruction_stop

    override fun bindButtonListeners() {
        // Keeps the base class's bindings before adding the two buttons below.
        super.bindButtonListeners()

        binding.infoSlot.view?.findViewById<Button>(R.id.stop_instructions)?.setOnClickListener {
            openInstructionActivity()
        }
        binding.infoSlot.view?.findViewById<Button>(R.id.stop_cancel)?.setOnClickListener {
            // Clears the stored aid type first, so stepping back through cancel also discards it.
            InjectorHolder.getInjector().getConfigurationService().clearAidType()
            flowRequest.back()
        }
    }

    private fun openInstructionActivity() {
        val intent = Intent(context, OrientationInstructionActivity::class.java)
        intent.putExtra(StopAction::class.java.simpleName, StopAction.Stop)
        // When the fragment has no context, no activity is started.
        context?.startActivity(intent)
    }

    companion object {
        /**
         * Private, so this companion's buildViewModel is the way other classes obtain the
         * fragment.
         */
        private fun newInstance(): StopInstructionFragment {
            val fragment = StopInstructionFragment()
            fragment.arguments =
                bundleOf(ViewModelHelper.FILE_NAME to buildStepList())
            return fragment
        }

        private fun buildStepList(): ContextSheetViewModel {
            // The title resource for the current orientation mapping becomes the toggle entry in
            // the step list.
            val direction = AidDisplayMappings.lookup.orientationMappings.titleRes()

            return ContextSheetViewModel(
                listOf(
                    UiState.Toggle(direction),
                    UiState.Size(R.string.device_stop_first_instruction, R.id.stop_instructions),
                    UiState.Position(
                        R.string.device_stop_second_instruction,
                        StopAction.Stop.resourceId()
                    ),
                )
            )
        }

        fun buildViewModel(context: Context): ActionHandle {
            return ActionHandle(
                InstructionImageFragment.fromUIModel(
                    ItemParams(
                        AidDisplayMappings.lookup.orientationMappings.image(),
                        "",
                        initialPlaybackDelayS = context.resources.getDimension(R.dimen.template_initial_delay)
                            .toInt()
                    )
                ),
                newInstance()
            )
        }
    }
}
