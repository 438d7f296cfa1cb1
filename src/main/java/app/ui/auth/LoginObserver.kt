/*
 * Wraps a callback as an androidx Observer that forwards each LoginStatus to it; equals and
 * hashCode follow the wrapped function, so two wrappers of one function count as the same
 * observer.
 */
package app.ui.auth

import androidx.lifecycle.Observer
import app.auth.LoginStatus
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards to a function and compares equal by that function
internal class LoginObserver(
    private val function: (LoginStatus) -> Unit
) : Observer<LoginStatus>, FunctionAdapter {

    override fun onChanged(value: LoginStatus) {
        function(value!!)
    }

    override fun getFunctionDelegate() = function

    override fun equals(other: Any?): Boolean =
        other is Observer<*> &&
                other is FunctionAdapter &&
                function == other.functionDelegate

    override fun hashCode() = function.hashCode()
}
