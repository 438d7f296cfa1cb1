/*
 * Gives the apply-step fragments a shared lifecycle. The constructor stores the given bundle as
 * arguments. onCreateView creates the view model, inflates the subclass's layoutId through data
 * binding, then calls bindViews and initData in that order, so both hooks can use applyViewModel
 * and binding. On resume, if the configuration service reports an accessibility manager, focus and
 * a focus accessibility event go to the activity's menu_close view.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.R
import app.di.InjectorHolder
import app.fitting.FittingApplyViewModel
import app.setup.BaseFragment
import app.viewmodels.factories.ProFittingApplyViewModelFactory
import com.lorlerio.app.interfaces.getConfigurationService

abstract class BaseApplyFragment(bundle: Bundle) : BaseFragment() {
    protected lateinit var applyViewModel: FittingApplyViewModel
    protected abstract var binding: ViewDataBinding
    public abstract val layoutId: Int

    init {
        setArguments(bundle)
    }

    public open override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Runs before inflation so applyViewModel is set by the time bindViews and initData read
        // it.
        initViewModel()
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // Binding expressions that observe LiveData follow this fragment's lifecycle.
        binding.lifecycleOwner = this
        bindViews(inflater, container)
        initData()
        return binding.root
    }

    public open override fun onResume() {
        super.onResume()
        // With an accessibility manager present, move accessibility focus to the menu view
        if (InjectorHolder.getInjector().getConfigurationService().accessibilityManager(
                requireContext()
            ) != null
        ) {
            val focusTarget: View?
            val activity: android.app.Activity? = activity
            if (activity == null) {
                focusTarget = null
            } else {
                focusTarget = activity.findViewById<View>(R.id.menu_close)
            }
            // With no activity, or no menu_close view in it, onResume ends without announcing
            // anything.
            if (focusTarget == null) {
                return
            }
            val view: View = focusTarget
            view.requestFocus()
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            announceFocus(view)
        }
    }

    protected open fun initViewModel() {
        // The provider is owned by this fragment, so each step fragment instance gets its own
        // FittingApplyViewModel.
        applyViewModel = ViewModelProvider(this, ProFittingApplyViewModelFactory()).get(
            FittingApplyViewModel::class.java
        )
    }

    public abstract fun bindViews(inflater: LayoutInflater, container: ViewGroup?)

    public abstract fun initData()
}
