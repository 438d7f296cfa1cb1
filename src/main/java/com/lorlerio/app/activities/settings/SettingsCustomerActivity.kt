/*
 * Shows the customer edit form in its Settings flow. The form is placed in the bannerText view,
 * which slides in from the bottom when the screen is created.
 */
package com.lorlerio.app.activities.settings

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.home.HomeActivity
import com.lorlerio.app.R
import app.dallalin.ui.CustomerEditFragment
import app.screens2.CustomerEditFlow
import app.animation.ViewSlideAnimator

class SettingsCustomerActivity : HomeActivity() {


    private fun showBanner() {
        val bannerText: View = findViewById(R.id.bannerText)
        ViewSlideAnimator.slideIn(bannerText, ViewSlideAnimator.SlideDirection.BOTTOM)
    }

    /**
     * The bannerText view that slides in is also the container the fragment is placed into.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.bannerText, fragment)
                .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nav_banner_form_container)
        val topCard: View = findViewById(R.id.topBannerCard)
        applyTopInsets(topCard)
        showBanner()
        // There is no savedInstanceState check, so a recreated activity replaces the restored
        // fragment with a new one.
        replaceFragment(CustomerEditFragment(CustomerEditFlow.Settings))
    }

    override fun onResume() {
        super.onResume()
        this.setTitleRes(R.string.settings_title_label)
    }
}
