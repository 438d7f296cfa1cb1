/*
 * Sets up the customer edit screen. It sets the profile edit layout, pads the activity container
 * for the top inset, and places a CustomerEditFragment running the Personalizing flow into
 * customer_frame_layout.
 */
package com.lorlerio.app.activities.profile.result

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lorlerio.app.R
import app.home.HomeActivity
import app.screens2.CustomerEditFlow
import app.dallalin.ui.CustomerEditFragment

class CustomerEditDetailsActivity : HomeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_edit_details)
        applyTopInsets(findViewById<View>(R.id.activity_container))
        replaceFragment(CustomerEditFragment(CustomerEditFlow.Personalizing))
    }

    /**
     * Each call replaces whatever fragment is in customer_frame_layout, including one restored on
     * a recreated activity.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.customer_frame_layout, fragment)
            .commit()
    }
}
