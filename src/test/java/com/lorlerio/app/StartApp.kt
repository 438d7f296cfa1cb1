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
            testing.freshInjector()
            testing.freshSnackbars()
            super.onCreate()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val backend = BackendServer.start(app.getString(R.string.an_direct_api_endpoint_port).toInt())
        try {
            var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            var screens = 0
            while (next != null && screens++ < 5) {
                open(next)
                next = shadowOf(app).nextStartedActivity
            }
        } finally {
            backend.stop()
        }
    }

    /** Opens the screen that the intent names and prints its texts, or what stopped it. */
    private fun open(intent: Intent) {
        println("== ${intent.component!!.shortClassName}")
        try {
            val controller = Robolectric.buildActivity(
                Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
            ).create()
            // As on a device, an activity that finishes in onCreate (a gate redirect) goes no further.
            if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
            val activity = controller.get()
            texts(activity.window.decorView).forEach { println("   $it") }
        } catch (e: Exception) {
            println("   !! $e")
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
