/*
 * Device settings screen for the SettingsDeviceDetail passed in the "aid" extra. Its title()
 * becomes both the window title and the header, and SettingsDeviceFragment is hosted in
 * deviceSettingsFrameLayout.
 */
package com.lorlerio.app.activities.settings

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.home.HomeActivity
import com.lorlerio.app.R
import app.norvero.ui.SettingsDeviceFragment
import app.viewmodels.settings.SettingsDeviceDetail

class SettingsDeviceActivity : HomeActivity() {
    companion object {
    }

    /**
     * Builds a new ProgressDialog, stores it in progressDialog and sets the processing message.
     * setCancelable(false) stops back presses from dismissing it. This method does not call
     * show().
     */
    private fun showProgressDialog(context: Context) {
        this.progressDialog = ProgressDialog(context)
        this.progressDialog!!.apply {
            setMessage(context.getString(R.string.processing))
            setCancelable(false)
        }
    }

    private fun showFragment(fragment: Fragment) {
        val ft = supportFragmentManager.beginTransaction()
                .replace(R.id.deviceSettingsFrameLayout, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft.commit()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_device)

        val topCard: View = findViewById(R.id.topCardAid)
        val nav: View = findViewById(R.id.bottomNavView)
        applyInsetsToViews(topCard, nav)

        // Requires the "aid" extra, because the cast to a non-null type throws when it is absent.
        val device = intent?.getSerializableExtra("aid") as SettingsDeviceDetail
        setTitle(device.title())
        setHeaderTitle(device.title())

        this.showProgressDialog(this)
        showFragment(SettingsDeviceFragment())
    }
}
