/*
 * Base class for each step of a fitting request flow, built around one request view model and a
 * data-binding layout. onCreateView gets the view model, inflates layoutRes into binding, then
 * calls bindViews and then initViews, so both hooks can already use binding and requestViewModel.
 * Subclasses supply layoutRes, the binding field and bindViews, and may extend initViews. The
 * blocking progress dialog has to be built by initProgressDialog before setProgressVisible is
 * called.
 */
package app.fitting.request

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.di.InjectorHolder
import app.fitting.ProFittingRequestViewModel
import app.viewmodels.factories.ProFittingRequestViewModelFactory
import app.setup.BaseFragment
import com.lorlerio.app.R

/**
 * The constructor bundle becomes the fragment arguments in init, so they are in place before any
 * lifecycle callback runs.
 */
abstract class ProFittingBaseFragment(bundle: Bundle) : BaseFragment() {

    init {
        arguments = bundle
    }

    protected lateinit var requestViewModel: ProFittingRequestViewModel
    protected val viewModel get() = requestViewModel
    /**
     * -1 means no background. iconId and navIconId both read through to this value, so a subclass
     * that overrides only backgroundRes also changes the nav icon.
     */
    open val backgroundRes: Int get() = -1
    open val iconId: Int get() = backgroundRes
    override val navIconId: Int get() = iconId

    /**
     * Each subclass declares its own lateinit field; onCreateView assigns it before bindViews
     * runs.
     */
    protected abstract var binding: ViewDataBinding

    /**
     * Assigned only by initProgressDialog; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progress: ProgressDialog

    abstract val layoutRes: Int

    @CallSuper
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The factory hands every step the same view model, so the choices of earlier steps reach the
        // submit step.
        requestViewModel = ViewModelProvider(this, ProFittingRequestViewModelFactory()).get(ProFittingRequestViewModel::class.java)
        // attachToRoot is false, so the container only supplies layout params; the root is
        // attached when it is returned from onCreateView.
        binding = DataBindingUtil.inflate(inflater, layoutRes, container, false)
        // Lets LiveData values bound in the layout refresh while this fragment is active.
        binding.lifecycleOwner = this
        // bindViews always runs before initViews, and both run after binding is assigned.
        bindViews(inflater, container)
        initViews()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // With accessibility on, move focus to the screen title
        val accessibilityManager = InjectorHolder.injector.configurationService.accessibilityManager(requireContext())
        // Focus only moves when the service hands back a non-null manager.
        if (accessibilityManager != null) {
            activity?.findViewById<View>(R.id.toolbarTitle)?.run {
                requestFocus()
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                announceFocus(this)
            }
        }
    }

    abstract fun bindViews(inflater: LayoutInflater, container: ViewGroup?)

    @CallSuper
    open fun initViews() {
    }

    protected fun hideKeyboard() {
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = requireView().windowToken
        // Flag 0 asks for a plain hide with no extra conditions.
        inputManager.hideSoftInputFromWindow(token, 0)
    }

    /**
     * Requires initProgressDialog to have run first. Hiding only dismisses a dialog that is
     * showing, so a hide with nothing shown does nothing.
     */
    protected fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progress.show()
        } else {
            if (progress.isShowing) {
                progress.dismiss()
            }
        }
    }

    protected fun initProgressDialog(@StringRes titleRes: Int, @StringRes messageRes: Int) {
        progress = ProgressDialog(context)
        progress.run {
            setTitle(getString(titleRes))
            setMessage(getString(messageRes))
            // Not cancelable, so the user cannot close it with Back; only
            // setProgressVisible(false) closes it.
            setCancelable(false)
        }
    }
}
