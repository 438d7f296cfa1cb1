/*
 * Reads the shared injector from InjectorHolder anew on each access from di.
 */
package di

import app.di.InjectorHolder

val injector get() = InjectorHolder.injector

typealias Injector = InjectorHolder
