/*
 * Runs the request stage of a professional fitting as instruction steps, and lets step code hold
 * work back until the notification permission is granted. onCreate wires the next button, stores
 * the ProFittingRequestViewModel in the viewModel field while packing it into the argument Bundle,
 * and lets AidItemsBuilder build the steps for the configured orientation. Both the next button
 * and finishRequest end the flow through the same companion handler, which signals the factory
 * before finishing. A callback given to runWithNotificationPermission is kept in
 * pendingPermissionCallback until the permission result arrives.
 */
package com.lorlerio.app.activities.support

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.dashboard.AidItemsBuilder
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.Orientation
import di.Injector
import app.viewmodels.factories.ProFittingRequestViewModelFactory
import app.fitting.ProFittingRequestViewModel
import instruction.InstructionHost
import app.viewmodels.ViewModelHelper

class ProFittingRequestActivity : InstructionHost() {

    /**
     * Assigned only inside createFittingRequestBundle; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ProFittingRequestViewModel
    /**
     * Starts as a no-op, so a matching permission result can always invoke it. A newer request
     * replaces any earlier callback.
     */
    private var pendingPermissionCallback: () -> Unit = { }

    fun setButtonVisibility(visibility: Int) {
        findViewById<View>(R.id.nextButton)?.visibility = visibility
    }

    private fun setupFittingButton() {
        setButtonVisibility(View.VISIBLE)
        findViewById<View>(R.id.nextButton)?.setOnClickListener { v: View ->
            onFittingButtonClicked(this, v)
        }
    }

    private fun createFittingRequestBundle(): Bundle {
        return Bundle().apply {
            viewModel = ViewModelProvider(this@ProFittingRequestActivity, ProFittingRequestViewModelFactory()).get(ProFittingRequestViewModel::class.java)
            // No cast is needed here, so ProFittingRequestViewModel is already typed as
            // Serializable.
            putSerializable(ViewModelHelper.argKey(), viewModel)
        }
    }

    private fun loadFittingInstructions(bundle: Bundle) {
        val orientation: Orientation? = Injector.getInjector().configurationService.orientation
        // A null orientation aborts onCreate with an exception, because the step list is built for
        // one specific orientation.
        orientation ?: throw Exception("Orientation not configured!")
        val items = AidItemsBuilder.buildItems(bundle, orientation)
        this.showSteps(items)
    }

    override fun getLayoutResId(): Int {
        return R.id.activity_next_button
    }

    companion object {
        private const val PERMISSION_REQUEST_NOTIFICATION = 234234253

        private fun onFittingButtonClicked(activity: ProFittingRequestActivity, view: View) {
            ProFittingRequestViewModelFactory.signalOnClose()
            activity.finishActivity()
        }
    }

    /**
     * Closes the request flow from its last step, the same way as the next button.
     */
    fun finishRequest() {
        // The next button is passed when it exists; otherwise the window's decor view fills the
        // non-null View parameter.
        onFittingButtonClicked(this, findViewById(R.id.nextButton) ?: window.decorView)
    }

    private fun hasNotificationPermission(): Boolean {
        return androidx.core.content.ContextCompat.checkSelfPermission(
            this, android.Manifest.permission.POST_NOTIFICATIONS
        ) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request POST_NOTIFICATIONS on API 33+ before executing the callback.
     * On lower API levels, the callback is invoked immediately.
     */
    fun runWithNotificationPermission(callback: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission()) {
            pendingPermissionCallback = callback
            // The callback runs later from onRequestPermissionsResult and only on a grant. After a
            // denial it stays stored but is not called.
            androidx.core.app.ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                PERMISSION_REQUEST_NOTIFICATION
            )
        } else {
            callback()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_NOTIFICATION) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as not granted. Only the first entry is checked.
            if (grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                pendingPermissionCallback()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFittingButton()
        // createFittingRequestBundle must run before anything reads viewModel, because it is the
        // only place that field is set.
        loadFittingInstructions(createFittingRequestBundle())
    }
}
