/*
 * Hosts DeviceSettingsFragment inside settingsFrameLayout. Insets are applied to the top card and
 * the bottom navigation, and the settings title is set on each resume.
 */
package com.lorlerio.app.activities.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.home.HomeActivity
import com.lorlerio.app.R
import app.norvero.ui.DeviceSettingsFragment

class SettingsActivity : HomeActivity() {

    /**
     * Replaces any fragment in the container with an open transition. commit() is asynchronous, so
     * the fragment appears after this call returns.
     */
    private fun showFragment(fragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
                .replace(R.id.settingsFrameLayout, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft.commit()
    }

    /**
     * The settings fragment is added only on first creation; on recreation the fragment manager
     * restores it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val topCard: View = findViewById(R.id.topCard)
        val nav: View = findViewById(R.id.bottomNavView)
        applyInsetsToViews(topCard, nav)
        if (savedInstanceState == null) {
            showFragment(DeviceSettingsFragment())
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        //turn off activity transition
        overridePendingTransition(0, 0)
    }

    /**
     * The title is set on each resume, not only on creation.
     */
    override fun  onResume() {
        super.onResume()
        this.setTitleRes(R.string.settings_title_label)
    }
}
