/*
 * Collects view-model initializers keyed by class, in call order. build() passes a copy of that
 * list to a factory that creates view models on request.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class InitializerBuilder {
    private val initializers = mutableListOf<InitializerEntry>()

    fun addInitializer(clazz: KClass<*>, initializer: (extras: CreationExtras) -> ViewModel) {
        initializers.add(InitializerEntry(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory = InitializerViewModelFactory(*initializers.toTypedArray())
}
