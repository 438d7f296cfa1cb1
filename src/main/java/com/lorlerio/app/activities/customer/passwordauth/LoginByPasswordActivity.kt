/*
 * Hosts the password login form and reports the result of a launched sub-screen. onCreate sets the
 * login layout, creates the login view model, puts the login fragment on the back stack and slides
 * its container in. For request code 1, onActivityResult turns result code 1 into a success
 * snackbar and result code 2 into a failure snackbar.
 */
package com.lorlerio.app.activities.customer.passwordauth

import app.ui.auth.LoginFragment
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.animation.ViewSlideAnimator
import app.auth.LoginViewModel
import com.lorlerio.app.R
import com.google.android.material.snackbar.Snackbar
import app.auth.LoginViewModelFactory
import app.home.BaseActivity
import app.ui.util.SnackbarHelper

class LoginByPasswordActivity : BaseActivity() {

    private lateinit var viewModel: LoginViewModel

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_link_login)
        applyTopInsets(findViewById(R.id.activity_login_by_password))
        // initViewModel runs before the fragment transaction, so the LoginViewModel already exists
        // in this activity's store when the fragment is added.
        initViewModel()
        showFragment(LoginFragment())
        showLoadingIndicator();
    }

    private fun showLoadingIndicator() {
        ViewSlideAnimator.slideIn(findViewById(R.id.login_container))
    }

    override fun onResume() {
        super.onResume()
        titleRes = R.string.logo_title_login
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or any other result code under request 1, shows nothing.
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    1 -> {
                        // Both branches anchor the snackbar to the first child of the content
                        // frame, and the hard cast throws if that child is missing.
                        findViewById<View>(android.R.id.content).let {
                            val parent = it as? ViewGroup
                            val view = parent?.getChildAt(0)
                            SnackbarHelper.makeWithText(
                                view as View,
                                getString(R.string.LoginScreenSuccessfulLoginLabel),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }

                    2 -> {
                        findViewById<View>(android.R.id.content).let {
                            val parent = it as? ViewGroup
                            val view = parent?.getChildAt(0)
                            SnackbarHelper.makeWithText(
                                view as View,
                                getString(R.string.LoginScreenFailLoginLabel),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call adds the transaction to the back stack, so a back press first undoes the latest
     * fragment swap.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.login_container, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * super.onBackPressed pops the fragment back stack when it is not empty, and finishActivity is
     * then called either way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishActivity()
    }
}
