/*
 * Hosts the password registration form. onCreate sets the register layout, places the registration
 * fragment in its container on the back stack and slides the container in, and the title is set on
 * each resume.
 */
package com.lorlerio.app.activities.customer.passwordauth

import app.ui.auth.RegisterFragment
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.animation.ViewSlideAnimator
import com.lorlerio.app.R
import app.home.BaseActivity

class RegisterByPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_link_register)
        applyTopInsets(findViewById(R.id.activity_register_by_password))
        showFragment(RegisterFragment())
        showLoadingIndicator();
    }

    override fun onResume() {
        super.onResume()
        titleRes = R.string.logo_title_register
    }

    private fun showFragment(it: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.register_container, it)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun showLoadingIndicator() {
        ViewSlideAnimator.slideIn(findViewById(R.id.register_container))
    }

    /**
     * After super.onBackPressed handles the press, finishActivity still runs, so the screen closes
     * even when a fragment was popped.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishActivity()
    }
}
