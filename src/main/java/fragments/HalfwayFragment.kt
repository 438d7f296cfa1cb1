/*
 * Shows the halfway sheet built from the model that create puts in the arguments, and wires its
 * main button to move the flow to the next step.
 */
package fragments

import android.os.Bundle
import android.widget.Button
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R

/**
 * The sheet of the halfway screen: the right ear is done, going on measures the left ear.
 */
class HalfwayFragment : SetupMenuFragment() {

    override val rootViewId: Int
        get() = R.id.fragment_halfway

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        // Binding after each render puts the click listener on whatever main button the rendered
        // sheet holds.
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    override fun bindButtonListeners() {
        super.bindButtonListeners()
        // The safe calls skip the wiring when the sheet has no view yet or lacks button_main.
        binding.contextSheet.view?.findViewById<Button>(R.id.button_main)
            ?.setOnClickListener { flowRequest.next() }
    }

    companion object {
        fun create(): HalfwayFragment {
            return HalfwayFragment().apply {
                arguments = Bundle().apply {
                    // putSerializable needs the model to be Serializable; it is stored under the
                    // helper's shared key.
                    putSerializable(
                        ViewModelHelper.bundleKey,
                        ContextSheetViewModel(listOf(
                            UiState.Toggle(R.string.test_title_left_ear),
                            UiState.Position(R.string.setup_next, R.id.button_main),
                            UiState.Size(R.string.cancel_label, R.id.cancel_button_measurement)
                        ))
                    )
                }
            }
        }
    }
}
