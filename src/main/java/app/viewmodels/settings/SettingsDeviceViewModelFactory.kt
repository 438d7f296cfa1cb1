/*
 * Hands SettingsDeviceViewModel to ViewModelProvider. The companion creates one instance, and
 * every create call returns that same object; any other class gets IllegalArgumentException.
 */
package app.viewmodels.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SettingsDeviceViewModelFactory: ViewModelProvider.Factory {
    companion object {
        private var instance = SettingsDeviceViewModel()
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(SettingsDeviceViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class tried factory SettingsDeviceViewModelFactory")
        }

        @Suppress("UNCHECKED_CAST")
        return instance as T
    }
}
