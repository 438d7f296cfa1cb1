/*
 * Base for screens built from a data-binding layout. The constructor stores the given bundle as
 * the fragment's arguments. onCreateView then obtains a FittingResetViewModel, inflates layoutId
 * into binding, and calls setupViews followed by setupListeners before returning the binding root.
 */
package app.fitting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.fitting.FittingResetViewModel
import app.setup.BaseFragment
import app.viewmodels.factories.UserResetToDefaultProfileViewModelFactory

abstract class BindingFragment(bundle: Bundle) : BaseFragment() {
    init {
        arguments = bundle
    }

    abstract val layoutId: Int
    protected lateinit var viewModel: FittingResetViewModel
    protected abstract var binding: ViewDataBinding

    abstract fun setupViews(inflater: LayoutInflater, container: ViewGroup?)
    abstract fun setupListeners()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        viewModel = ViewModelProvider(this, UserResetToDefaultProfileViewModelFactory())
                .get(FittingResetViewModel::class.java)

        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // Without a lifecycle owner, LiveData expressions in the layout would not be observed.
        binding.lifecycleOwner = this

        // Both hooks run after binding is assigned, so subclasses can look up views through
        // binding.root.
        setupViews(inflater, container)
        setupListeners()
        return binding.root
    }
}
