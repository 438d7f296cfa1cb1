/*
 * Shows the customer support screen inside the home activity shell. onCreate sets the support
 * layout, applies insets to the root and container views, and replaces the fragment container's
 * content with a SupportFragment. The title is set again on every resume. Permission results with
 * request code 1 are passed to SupportUtils as either granted or denied.
 */
package com.lorlerio.app.activities.support

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.lorlerio.app.R
import app.home.HomeActivity
import app.support.SupportFragment
import app.util.SupportUtils

class SupportActivity: HomeActivity() {

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.run {
            // replace removes whatever fragment the container already holds, so a restored
            // fragment is swapped out rather than a second SupportFragment being stacked on it.
            beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        val root = findViewById<View>(R.id.root)
        val container = findViewById<View>(R.id.container)
        applyInsetsToViews(root, container)

        showFragment(SupportFragment())
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.customerSupport)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty result array counts as denied, as does a first entry other than
            // PERMISSION_GRANTED. Only the first permission of the request is checked.
            if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission denied
                SupportUtils.onPermissionDenied(this@SupportActivity)
            } else {
                // Permission granted
                SupportUtils.onPermissionGranted(this@SupportActivity)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Passing 0 for both animations turns off the transition when this running activity
        // receives a new intent.
        overridePendingTransition(0, 0)
    }

    companion object
}
