/*
 * Configuration state: nothing yet, a failure with its cause, or an orientation.
 */
package app.state

import com.lorlerio.core.model.aids.Orientation

sealed class ConfigState {
    object Empty : ConfigState()
    class ErrorState(val error: Throwable) : ConfigState()
    class OrientationState(val orientation: Orientation): ConfigState()
 }
