/*
 * Sealed type of the dispatcher that UiDispatchers.instance holds.
 */
package ui.dispatch

import w6.D0_2
import w6.T_2

sealed class UiDispatcherBase : D0_2(), T_2
