package di

import app.di.InjectorHolder

val injector get() = InjectorHolder.injector

object Injector {
    fun get() = InjectorHolder.injector
    fun getInjector() = InjectorHolder.injector
}
