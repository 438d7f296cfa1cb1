/*
 * Shows the confirmation step and starts the apply request. bindViews binds the view model and
 * observes its status. initData prepares a non-cancelable progress dialog and the confirm button.
 * A tap shows the dialog and calls apply. A Succeeded state hides the dialog, records tracking
 * events and advances the flow. Failed hides it and shows a message chosen from the stored error.
 * Pausing cancels the view model's subscription.
 */
package app.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import app.R
import app.databinding.FragmentProFittingApplyConfirmBinding
import app.fitting.FittingApplyViewModel
import app.state.ApplyState
import app.ui.util.SnackbarHelper
import app.viewmodels.factories.ProFittingApplyViewModelFactory
import app.viewmodels.support.SupportViewModelFactory
import com.lorlerio.core.errors.ApiError

open class ConfirmApplyFragment(bundle: Bundle) : BaseApplyFragment(bundle) {
    protected override lateinit var binding: ViewDataBinding
    private lateinit var progress: ProgressDialog
    public open override val navIconId: Int
        get() {
            return R.drawable.ic_arrow_back
        }

    public open override val layoutId: Int
        get() {
            return R.layout.simple_action
        }

    public open override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        bindViewModel(applyViewModel)
        // Observing with viewLifecycleOwner removes the observer when this fragment's view is
        // destroyed.
        applyViewModel.status.observe(viewLifecycleOwner, Observer { handleState(it) })
    }

    protected open fun bindViewModel(applyViewModel: FittingApplyViewModel) {
        (binding as FragmentProFittingApplyConfirmBinding).setViewModel(applyViewModel)
    }

    public open override fun initData() {
        applyViewModel.updateAdjustmentsHtml()
        // Created here, before the button gets its listener, so onConfirmClick always finds
        // progress initialized.
        progress = ProgressDialog(context)
        progress.setTitle(getString(R.string.progress_title_please_wait))
        progress.setMessage(getString(R.string.progress_applying_fitting))
        progress.setCancelable(false)
        setupConfirmButton()
    }

    protected open fun setupConfirmButton() {
        // The safe call means that if the layout has no view with id button, no listener is set
        // and confirming cannot start.
        binding.root.findViewById<View>(R.id.button)?.setOnClickListener(this::onConfirmClick)
    }

    private fun onConfirmClick(view: View) {
        setProgressVisible(true)
        applyViewModel.apply(adjustOnly = false, type = "ProFitting")
    }

    private fun handleState(state: ApplyState?) {
        // Any other state, including null, leaves the dialog and screen unchanged.
        if (state === ApplyState.Succeeded) {
            setProgressVisible(false)
            onConfirmed()
        } else if (state === ApplyState.Failed) {
            setProgressVisible(false)
            val error: Throwable? = applyViewModel.error.value
            // An ApiError.HttpError gets the generic message. Any other error, or none at all,
            // gets the connection message.
            showToast(
                if (error is ApiError.HttpError) R.string.error_applying_fitting_generic
                else R.string.error_applying_fitting_connection)
        }
    }

    protected fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progress.show()
        } else if (progress.isShowing()) {
            progress.dismiss()
        }
    }

    private fun showToast(messageId: Int) {
        SnackbarHelper.make(requireView(), messageId, 0).show()
    }

    protected open fun trackSuccess() {
        ProFittingApplyViewModelFactory.Companion.trackEvent()
    }

    private fun onConfirmed() {
        trackSuccess()
        SupportViewModelFactory.Companion.trackEvent()
        flow.next()
    }

    public open override fun onPause() {
        super.onPause()
        applyViewModel.cancelSubscription()
    }
}
