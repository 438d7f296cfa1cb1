/*
 * Lets the user request a password reset for an identity typed into a form. The field is prefilled
 * from the magic-link view model's identity input. On submit the text is parsed and the request
 * goes through the customer repository; success finishes with a result code, and failure shows an
 * error snackbar.
 */
package com.lorlerio.app.activities.customer.passwordauth

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.animation.ViewSlideAnimator
import app.auth.MagicLinkViewModel
import com.lorlerio.app.R
import com.google.android.material.snackbar.Snackbar
import app.databinding.InputFormBinding
import app.di.InjectorHolder
import app.auth.MagicLinkViewModelFactory
import app.home.BaseActivity
import app.repository.CustomerRepository
import app.ui.util.ErrorMessages
import app.ui.util.SnackbarHelper

class ForgotPasswordActivity : BaseActivity() {
    private lateinit var binding: InputFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InputFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(findViewById(R.id.activity_forgot_password))
        prefillEmail()
        showLoadingIndicator()
        setupSubmitButton()
    }

    override fun onResume() {
        super.onResume()
        titleRes = R.string.logo_title_forgot_my_password
    }

    private fun prefillEmail() {
        // The text comes from identityInput of the view model obtained with the magic-link
        // factory, and a null value leaves the field empty.
        ViewModelProvider(this, MagicLinkViewModelFactory()).get(MagicLinkViewModel::class.java).let {
            binding.inputField.setText(it.identityInput.get())
        }
    }

    private fun showLoadingIndicator() {
        ViewSlideAnimator.slideIn(findViewById(R.id.loader_layout))
    }

    private fun setupSubmitButton() = binding.submitButton.setOnClickListener {
        val inputString = binding.inputField.text.toString()
        val identity = CustomerRepository.parseIdentity(inputString)
        // contentLayout is shown while the request runs and is hidden again on the error path.
        binding.contentLayout.visibility = View.VISIBLE
        InjectorHolder.injector.repositories.customerRepository
            .requestPasswordReset(identity)
            .subscribe({
                // The result is 1 when parseIdentity produced a first component and 2 otherwise.
                // LoginByPasswordActivity shows a success or failure snackbar for these two codes
                // under request code 1.
                if (identity.first != null) setResult(1)
                else setResult(2)
                finishActivity()
            }, { handleSubmitError(it) })
    }

    private fun handleSubmitError(e: Throwable?) {
        binding.contentLayout.visibility = View.GONE
        val errStr = ErrorMessages.messageFor(e!!, this)
        showErrorSnackbar(errStr)
    }

    private fun showErrorSnackbar(errorString: String) {
        binding.contentLayout.visibility = View.GONE
        findViewById<View>(android.R.id.content).let {
            val parent = it as? ViewGroup
            val view = parent?.getChildAt(0)
            SnackbarHelper.makeWithText(view as View, errorString, Snackbar.LENGTH_LONG).show()
        }
    }
}
