/*
 * Hosts the magic-link request form and can show an error left by a failed confirmation. onCreate
 * inflates the toolbar layout, slides in the request container and places the request fragment in
 * it. When the launching intent carries an ErrorOnConfirm extra, it reads the message stored in
 * the view model and shows it in a snackbar.
 */
package com.lorlerio.app.activities.customer.magiclink

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.animation.ViewSlideAnimator
import app.auth.MagicLinkViewModel
import com.lorlerio.app.R
import com.google.android.material.snackbar.Snackbar
import app.databinding.FragmentToolbarBinding
import app.auth.MagicLinkViewModelFactory
import app.home.BaseActivity
import app.magiclink.MagicLinkFragment
import app.ui.util.ErrorMessages
import app.ui.util.SnackbarHelper

class MagicLinkRequestActivity : BaseActivity() {

    private lateinit var binding: FragmentToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        showLoadingIndicator()
        showFragment(MagicLinkFragment())
        checkErrorExtra()
    }

    private fun checkErrorExtra() {
        // Any non-null value under ErrorOnConfirm starts the check; the value itself is ignored.
        if (intent.extras?.get("ErrorOnConfirm") == null) return
        checkConfirmError()
    }

    private fun checkConfirmError() {
        val error = ViewModelProvider(
            this,
            MagicLinkViewModelFactory()
        ).get(MagicLinkViewModel::class.java).errorMessage.get()
        // A null message shows nothing; otherwise ErrorMessages turns the stored error into
        // display text.
        error?.let { showErrorSnackbar(ErrorMessages.messageFor(it, this)) }
    }

    override fun onResume() {
        super.onResume()
        binding.headerLayout.visibility = View.GONE
    }

    fun showErrorSnackbar(errorString: String) {
        binding.headerLayout.visibility = View.GONE
        // The snackbar is anchored to the first child of the content frame, and the hard cast
        // throws if that frame has no child.
        findViewById<View>(android.R.id.content).let {
            val parent = it as? ViewGroup
            val view = parent?.getChildAt(0)
            SnackbarHelper.makeWithText(view as View, errorString, Snackbar.LENGTH_LONG).show()
        }
    }

    private fun showLoadingIndicator() {
        ViewSlideAnimator.slideIn(findViewById(R.id.request_container))
    }

    private fun showFragment(it: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.request_container, it)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss()
    }
}
