/*
 * Initializes process-wide services when the application starts and registers the application as
 * its own activity lifecycle observer, so every activity has its prerequisites checked.
 * InjectorHolder.app is assigned before the injector is first used here and before the lifecycle
 * callbacks that read it are registered. Stetho and console logging are enabled only on devices
 * EmulatorDetector reports as test devices.
 */
package com.lorlerio.app

import app.di.InjectorHolder
import app.errors.ErrorFormatter
import app.hearingaid.PrerequisiteChecker
import app.fitting.DallaLinLoader
import app.state.EmulatorDetector
import app.util.ConsoleLogTree
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Bundle
import android.app.Activity
import com.facebook.stetho.Stetho
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import logging.Logger
import rx.lang.kotlin.subscribeBy

open class App : Application(), Application.ActivityLifecycleCallbacks {

    override fun onCreate() {
        super.onCreate()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        if (EmulatorDetector.isTestDevice()) {
            Stetho.initializeWithDefaults(this)
            Logger.addTree(ConsoleLogTree)
        }

        InjectorHolder.app = this

        registerActivityLifecycleCallbacks(this)

        InjectorHolder.injector.mixpanelAPI.registerUser(false, false)
        setupNotifications()

        // Only errors are handled, by logging them through ErrorFormatter; any emitted value is
        // ignored and the subscription is not kept.
        DallaLinLoader().checkDallaLinNeeded().subscribeBy(onError = { ErrorFormatter.log(it) })
    }

    private fun setupNotifications() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result
            }
        }

        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(getString(R.string.default_notification_channel_id), getString(R.string.default_notification_channel_name), importance)
        channel.description = getString(R.string.default_notification_channel_description)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose id already exists does not add a second one, so running this on
        // every launch still leaves a single default channel.
        notificationManager.createNotificationChannel(channel)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Runs on creation and again on every resume, so an activity coming back to the foreground
        // is checked again.
        PrerequisiteChecker.checkPrerequisites(InjectorHolder.app, activity)
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        PrerequisiteChecker.checkPrerequisites(InjectorHolder.app, activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }
}
