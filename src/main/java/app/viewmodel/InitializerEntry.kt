/*
 * Pairs a view-model class with the function that creates it from extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

internal class InitializerEntry(val clazz: Class<*>, val initializer: (extras: CreationExtras) -> ViewModel)
