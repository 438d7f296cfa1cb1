/*
 * Matches entries to the requested class by exact equality, so subclasses never match. Each
 * matching initializer is invoked and the last result is kept. If none matches, it throws
 * IllegalArgumentException naming the class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class InitializerViewModelFactory(
    private vararg val initializers: InitializerEntry
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModel = initializers.fold<InitializerEntry, ViewModel?>(null) { acc, initializerEntry ->
            when {
                initializerEntry.clazz != modelClass -> acc
                else -> initializerEntry.initializer(extras) as? ViewModel
            }
        }
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        } else {
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }
}
