/*
 * Asks for the runtime permissions that Bluetooth scanning needs. From Android 12 (S) it asks for
 * Bluetooth scan, Bluetooth connect and fine location; before that, it asks for coarse and fine
 * location. The button sends the request with code 0, and the result callback acts only on that
 * code. If every permission is granted, the dashboard replaces the task. If not, a warning is
 * logged and this screen stays up so the user can try again.
 */
package com.lorlerio.app.activities.prerequisites

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import app.analytics.AnalyticsEvent
import com.lorlerio.app.R
import app.databinding.ButtonTextsBinding
import app.home.BaseActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import logging.Logger

class LocationPermissionActivity : BaseActivity() {

    private lateinit var binding: ButtonTextsBinding

    companion object {
        /**
         * This set is used below Android 12, where the Bluetooth scan and connect runtime
         * permissions do not exist.
         */
        private val locationPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        /**
         * This set is used on Android 12 and later, together with fine location.
         */
        private val bluetoothLocationPermissions = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    private fun requestLocationPermissions(
        activity: Activity,
        permissionRequestCode: Int
    ) {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT became runtime permissions at API level 31, which
        // is Build.VERSION_CODES.S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(
                activity,
                bluetoothLocationPermissions,
                permissionRequestCode
            )
        } else {
            ActivityCompat.requestPermissions(
                activity,
                locationPermissions,
                permissionRequestCode
            )
        }
    }

    private fun bindGrantButton() {
        binding.actionButton.setOnClickListener(::onGrantClicked)
    }

    private fun onGrantClicked(view: View) {
        // Request code 0 must match the check in onRequestPermissionsResult, or the grant is
        // ignored.
        requestLocationPermissions(this, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ButtonTextsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyTopInsets(binding.root)

        bindGrantButton()

        // LocationOff is logged once each time the activity is created, not on every resume.
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.LocationOff)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 0) {
            // grantResults is empty when the request is interrupted. Every requested
            // permission must be granted before moving on.
            if ((grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })) {
                window.allowEnterTransitionOverlap = true
                // The dashboard starts in a cleared task, so this permission screen is not left
                // behind it.
                startActivity(
                    Intent(this, AidDashboardActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
            } else {
                // Nothing else happens on denial, so pressing the button again sends a new
                // request.
                Logger.warn("Permission was denied to use the approximate location")
            }
        }
    }
}
