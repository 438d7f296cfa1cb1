package app.welcome

import android.os.Bundle
import aid.display.AidDisplayMappings
import app.dallalin.ui.AidSearchFragment
import app.setup.InstructionImageFragment
import app.state.Option
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import com.lorlerio.app.viewmodels.setup.Placement
import com.lorlerio.core.model.aids.DeviceOrientation
import instruction.ActionHandle
import instruction.InstructionHost

/**
 * Base of the screens shown when an aid disconnected during the hearing test. The sheet searches
 * for the aid of deviceOrientation; once it is connected again the flow goes on, back to the step
 * named by the Option the flow put into the intent (see measurementResult).
 */
abstract class ErrorResultActivity : InstructionHost() {

    abstract val deviceOrientation: DeviceOrientation

    /**
     * The Option the flow stored under the Option class's simple name. Without one, the flow
     * goes back to the preparation (Option.Second).
     */
    fun measurementResult(): Option =
        intent.getSerializableExtra(Option::class.java.simpleName) as Option? ?: Option.Second

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = when (deviceOrientation) {
            DeviceOrientation.left -> AidDisplayMappings.aidStyleImages.aidErrorNotFoundLeft
            DeviceOrientation.right -> AidDisplayMappings.aidStyleImages.aidErrorNotFoundRight
        }
        show(ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(imageRes = image, placement = Placement.bottom)),
            AidSearchFragment.newInstance(deviceOrientation)
        ))
    }
}
