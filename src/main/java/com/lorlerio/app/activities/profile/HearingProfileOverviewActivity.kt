/*
 * Hosts the hearing profile overview inside the home layout. onCreate inflates that layout,
 * applies insets to the bottom navigation and root views, then puts a new
 * HearingProfileOverviewFragment into the content frame. onResume sets the screen title again each
 * time the activity returns to the foreground.
 */
package com.lorlerio.app.activities.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.home.HomeActivity
import app.dallalin.ui.HearingProfileOverviewFragment
import com.lorlerio.app.R

class HearingProfileOverviewActivity : HomeActivity() {

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Passing 0 for both animations turns off the transition when a running instance receives
        // a new intent.
        overridePendingTransition(0, 0)
    }

    private fun showFragment(fragment: Fragment) {
        // replace removes whatever fragment the content frame held, so only the given fragment
        // stays visible there.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frame_home_content, fragment)
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        titleRes = R.string.title_hearing_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        applyInsetsToViews(findViewById<View>(R.id.bottomNavigationView), findViewById<View>(R.id.layout_home_root))

        showFragment(fragment = HearingProfileOverviewFragment())
    }
}
