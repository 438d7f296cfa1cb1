/*
 * Submit step: phone input is copied into the view model on every edit, and the Next button shows
 * progress, hides the keyboard and calls submit. The outcome arrives through the getSubmitState
 * LiveData rather than a callback. Succeeded resets the view model, clears the support factory
 * cache and advances. Failed shows a snackbar. The view model's subscription is released when the
 * view is destroyed, and the cancel button steps back.
 */
package app.fitting.request

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.databinding.ViewDataBinding
import app.fitting.SubmitState
import app.ui.util.ErrorMessages
import app.ui.util.SnackbarHelper
import app.viewmodels.support.SupportViewModelFactory
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentProFittingRequestSubmitBinding

class ProFittingSubmitFragment(arguments: Bundle) : ProFittingBaseFragment(arguments) {

    override lateinit var binding: ViewDataBinding

    override val layoutRes: Int
        get() = R.layout.fragment_pro_fitting_request_submit

    override val backgroundRes: Int
        get() = -1

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        binding.apply {
            (this as FragmentProFittingRequestSubmitBinding).apply {
                this.viewModel = this@ProFittingSubmitFragment.requestViewModel
                lifecycleOwner = this@ProFittingSubmitFragment

                firstButton.setOnClickListener {
                    onCancelClicked(this, it)
                }
            }
        }
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and a
        // recreated view does not keep an old one.
        requestViewModel.getSubmitState().observe(viewLifecycleOwner) { onSubmitStateChanged(it) }
    }

    override fun initViews() {
        super.initViews()
        binding.root.findViewById<Button>(R.id.nextButton)?.setOnClickListener(::onRetryClicked)
        // Title is submitting_title and message is request_dealer_connect_title.
        initProgressDialog(R.string.submitting_title, R.string.request_dealer_connect_title)
        binding.root.findViewById<AppCompatEditText>(R.id.phoneEditText)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stores the full text after each change, then refreshes the phone hint from it.
                requestViewModel.phoneNumber.set(s.toString())
                requestViewModel.updatePhoneHint()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view model's subscription together with the view, whether or not a submit
        // is still pending.
        requestViewModel.unsubscribeSubscription()
    }

    private fun onSubmitStateChanged(it: SubmitState?) {
        when (it) {
            SubmitState.Succeeded -> {
                setProgressVisible(false)
                // Reset happens before the cache is cleared and the step advances.
                requestViewModel.reset()
                finishSubmit()
            }
            // Any other state, including null, is ignored, and the progress dialog stays as it is.
            SubmitState.Failed -> {
                setProgressVisible(false)
                showSubmitError()
            }
            else -> {}
        }
    }

    private fun onRetryClicked(view: View) {
        setProgressVisible(true)
        hideKeyboard()
        requestViewModel.submit()
    }

    private fun onCancelClicked(binding: FragmentProFittingRequestSubmitBinding, view: View) {
        binding.firstButton.isEnabled = false
        steps.back()
    }

    private fun showSubmitError() {
        // Maps the view model's last error to text; with no error or no mapping, the literal
        // fallback below is used.
        val errorMessage = requestViewModel.getError().value?.let { ErrorMessages.messageFor(it, requireContext()) }
        SnackbarHelper.makeWithText(requireView(), errorMessage
                ?: "An error occurred trying to submit the request", 0).show()
    }

    private fun finishSubmit() {
        SupportViewModelFactory.clearCache()
        steps.next()
    }
}
