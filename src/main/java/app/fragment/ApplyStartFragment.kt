/*
 * Shows the first apply step. Binding its views passes null to the devices' notification-received
 * indicator and wires the action button to advance the flow.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import app.R
import app.databinding.FragmentProFittingApplyStartBinding
import app.di.InjectorHolder
import com.lorlerio.core.interfaces.getSharedPreferencesService
import com.lorlerio.core.preferences.getDevices

class ApplyStartFragment(bundle: Bundle) : BaseApplyFragment(bundle) {
    protected override lateinit var binding: ViewDataBinding

    public open override val navIconId: Int
        get() {
            return R.drawable.ic_back
        }

    public open override val layoutId: Int
        get() {
            return R.layout.fitting_apply_start
        }

    public open override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        InjectorHolder.getInjector().getSharedPreferencesService().getDevices()
            .setNotificationReceivedIndicator(null)
        val startBinding = binding as FragmentProFittingApplyStartBinding
        startBinding.actionButton.setOnClickListener { view ->
            startBinding.actionButton.setEnabled(false)
            flow.next()
        }
    }

    public open override fun initData() {
    }
}
