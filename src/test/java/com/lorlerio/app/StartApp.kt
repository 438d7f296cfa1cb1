package com.lorlerio.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * The README's start command: the backend stand-in runs on the port that the endpoint settings
 * name, the app starts from its launcher (App.onCreate, then the activity that the manifest's
 * launcher intent resolves to), and what the first screens that open show is printed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class StartApp {
    /** The app as on an emulator image, so that it takes its own emulator path for the aids. */
    class EmulatorApp : App() {
        override fun onCreate() {
            ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/emulator")
            super.onCreate()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val backend = BackendServer.start(app.getString(R.string.an_direct_api_endpoint_port).toInt())
        try {
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            var activity: Activity = Robolectric.buildActivity(
                Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher
            ).setup().get()
            show(activity)
            var next: Intent? = shadowOf(app).nextStartedActivity
            var screens = 1
            while (next != null && screens++ < 5) {
                activity = Robolectric.buildActivity(
                    Class.forName(next.component!!.className).asSubclass(Activity::class.java), next
                ).setup().get()
                show(activity)
                next = shadowOf(app).nextStartedActivity
            }
        } finally {
            backend.stop()
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
