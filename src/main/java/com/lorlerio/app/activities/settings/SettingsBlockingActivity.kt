/*
 * Runs one blocking operation chosen by the "blockingType" extra, then closes. ForgetAid forgets
 * the device orientation taken from the "aid" extra, and Logout logs out through appModeService.
 * Success and error both end in finishActivity.
 */
package com.lorlerio.app.activities.settings

import android.os.Bundle
import android.view.View
import app.home.BaseActivity
import com.lorlerio.app.R
import app.di.InjectorHolder
import app.viewmodels.settings.SettingsDeviceDetail
import com.lorlerio.app.interfaces.IConfigurationService
import com.lorlerio.core.model.aids.DeviceOrientation
import rxutils.subscribeBy
import lifecycle.bind
import events.LifecycleEvent

class SettingsBlockingActivity : BaseActivity() {
    enum class BlockingType {
        ForgetAid,
        Logout
    }

    /**
     * The subscription is bound to PAUSE and started from onResume, so each resume starts the
     * operation again. The first onNext finishes the activity.
     */
    private fun forgetAid(deviceOrientation: DeviceOrientation) {
        configurationService.forget(deviceOrientation)
                .bind(this, LifecycleEvent.PAUSE)
                .subscribe(
                        { onForgetAidDone() },
                        { onForgetAidError(it) })
    }

    private fun onForgetAidDone() {
        finishBlocking()
    }

    private fun onForgetAidError(error: Throwable) = finishActivity()

    /**
     * The first onNext and any error both close the screen, so a failed logout shows no message
     * here.
     */
    private fun performLogout() {
        InjectorHolder.injector().appModeService.logout()
                .bind(this, LifecycleEvent.PAUSE)
                .subscribeBy(
                        onNext = { onLogoutDone() },
                        onError = { onLogoutError(it) }
                )
    }

    private fun onLogoutDone() = finishActivity()

    private fun onLogoutError(error: Throwable) = finishActivity()

    private fun finishBlocking() {
        finishActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_blocking)
        val topCard: View = findViewById(R.id.topCardBlocking)
        applyTopInsets(topCard)
    }

    override fun onResume() {
        super.onResume()
        // A missing or unknown blockingType reads as null and takes the else branch. ForgetAid
        // with no "aid" extra starts nothing and leaves the activity open.
        when (intent.getSerializableExtra("blockingType") as BlockingType?) {
            BlockingType.ForgetAid -> {
                val aid = intent.getSerializableExtra("aid") as SettingsDeviceDetail?
                aid?.let { this.forgetAid(it.deviceOrientation()) }
            }
            BlockingType.Logout -> {
                this.performLogout()
            }
            else -> finishActivity()
        }
    }


}
