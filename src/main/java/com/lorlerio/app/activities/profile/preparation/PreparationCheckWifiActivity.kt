package com.lorlerio.app.activities.profile.preparation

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
 * Shown by the flow when the phone has no connection (the result is saved on the backend). Trying
 * again goes on once the connection is back; without one the screen stays.
 */
class PreparationCheckWifiActivity : InstructionHost() {

    override val layoutRes: Int
        get() = R.id.activity_preparation_check_wifi

    override fun onFlowFinished() {
        if (configurationService.hasConnectivity(this)) {
            measurementFlow.completionHandler(this)
        } else {
            show(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(
                imageRes = R.drawable.touchscreen,
                placement = Placement.bottom
            )),
            ViewIdSheetFragment.create(
                ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.generic_network_error),
                    UiState.Position(R.string.please_try_again, R.id.next_button),
                    UiState.Size(R.string.cancel_label, R.id.cancel_button_measurement)
                )),
                R.id.menu_preparation
            )
        ))
    }
}
