/*
 * Exposes the InjectorHolder injector through a coreComponent() call, read afresh on each call.
 */
package injection

import app.di.InjectorHolder

object Injector {
    fun coreComponent() = InjectorHolder.injector
}
