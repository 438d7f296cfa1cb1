/*
 * Apply screen with a fixed volume nav icon and the generic settings layout, backed by a
 * ResetTuningTask from ResetToDefaultProfileViewModelFactory.
 */
package app.fitting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.di.InjectorHolder
import app.fitting.ResetTuningTask
import app.fragment.BaseApplyFragment
import app.viewmodels.factories.ResetToDefaultProfileViewModelFactory
import com.lorlerio.app.R

class SettingsFragment(bundle: Bundle) : BaseApplyFragment(bundle) {
    override val navIconId: Int
        get() {
            return R.drawable.ic_nav_volume
        }

    override val layoutId: Int
        get() = R.layout.fragment_settings_generic

    override lateinit var binding: ViewDataBinding

    /**
     * Binding the views also sets the devices notification-received indicator to null, so opening
     * this screen clears that marker.
     */
    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        InjectorHolder.injector.sharedPreferencesService.devices.setNotificationReceivedIndicator(null)
    }

    override fun initViewModel() {
        applyViewModel = ViewModelProvider(this, ResetToDefaultProfileViewModelFactory()).get(ResetTuningTask::class.java)
    }

    /**
     * Nothing is loaded here beyond the view model set in initViewModel.
     */
    override fun initData() {
    }
}
