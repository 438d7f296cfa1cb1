/*
 * Adapts a callback to Observer<RegisterStatus> for RegisterFragment's state observation; equals
 * and hashCode delegate to the wrapped function, so wrappers of the same function compare equal in
 * observer collections.
 */
package app.ui.auth

import androidx.lifecycle.Observer
import app.auth.RegisterStatus
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards to a function and compares equal by that function
internal class RegisterObserver(private val function: (RegisterStatus) -> Unit): Observer<RegisterStatus>,
    FunctionAdapter {

    override fun getFunctionDelegate() = function

    override fun onChanged(value: RegisterStatus) {
        function(value!!)
    }

    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                function == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()
}
