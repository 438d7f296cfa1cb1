/*
 * Gives flow fragments a lazily resolved handle to the hosting activity's instruction flow, fixed
 * at the first read of flowRequest; a host that doesn't implement the flow interface gets a back
 * press first.
 */
package app.setup

import androidx.activity.ComponentActivity
import com.lorlerio.app.interfaces.IInstructionFlowRequest
import java.io.Serializable

/**
 * Flow fragment provides a helper lazy property for IInstructionFlowRequest
 */
abstract class FlowFragment<T>: ViewModelFragment<T>() where T : Any, T : Serializable {
    val flowRequest: IInstructionFlowRequest by lazy {
        if (activity is IInstructionFlowRequest)
            activity as IInstructionFlowRequest
        else {
            (activity as ComponentActivity?)?.onBackPressed()
            activity as IInstructionFlowRequest
        }
    }
}
