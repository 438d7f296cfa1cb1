package app.welcome

import android.os.Bundle
import app.dallalin.ui.ViewIdSheetFragment
import app.setup.InstructionImageFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import com.lorlerio.app.viewmodels.setup.Placement
import instruction.ActionHandle
import instruction.InstructionHost

/**
 * Base of the screens shown when a practice round or an ear's measurement was interrupted. The
 * sheet offers to try again (the subclass passes its Variant to the flow, which restarts that
 * round) or to stop the test.
 */
abstract class PracticeResultActivity : InstructionHost() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(imageRes = R.drawable.touchscreen, placement = Placement.bottom)),
            ViewIdSheetFragment.create(
                ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.cancel_hearing_test_body),
                    UiState.Position(R.string.redo, R.id.next_button),
                    UiState.Size(R.string.cancel_label, R.id.cancel_button_measurement)
                )),
                R.id.menu_practice_result
            )
        ))
    }
}
