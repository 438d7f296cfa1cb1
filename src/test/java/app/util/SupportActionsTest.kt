/*
 * Runs the support screen under Robolectric against a backend on port 8765, with a customer signed
 * in and aids stored before each test. The test finds option cards by their title text, taps them
 * and reads the intents the screen starts from its shadow. setUp's order matters: the app is
 * reset, the backend is started before signIn uses it, and then the aids are stored. tearDown
 * stops the backend so the next test can start it on the same port.
 */
package app.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.products.VOLTMAX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.draw
import testing.idle
import testing.signIn
import testing.startFromEmptyApp
import testing.storePairedAids
import testing.tap

/**
 * Job 21: the support hub's call and mail cards, tapped, raise their intents (signed in on the
 * stand-in, a left aid paired and stored as setup stores it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SupportActionsTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "help@example.com")
        storePairedAids(VOLTMAX, Orientation.leftEar)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /** The option card of the hub that shows this label. */
    private fun card(hub: Activity, label: Int): View {
        val options = hub.findViewById<ViewGroup>(R.id.options_container)
        // Only direct children of the container are checked. first throws NoSuchElementException
        // if no card title matches the label's text, which fails the test.
        return (0 until options.childCount).map { options.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.card_title)?.text == hub.getText(label) }
    }

    @Test
    fun phoneCardDialsTheSupportLineAndEmailCardOpensMail() {
        val app = RuntimeEnvironment.getApplication()
        // The telephony feature and the phone-state permission are set before the screen is built,
        // so they are already in place when it creates its cards.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val hub = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        idle()
        draw(hub, "support_hub")

        tap(card(hub, R.string.card_support_phone_number))
        val dial = shadowOf(hub).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // schemeSpecificPart drops the URI scheme, so only the number is compared with the
        // resource.
        assertEquals(hub.getString(R.string.support_phone), dial.data!!.schemeSpecificPart)

        tap(card(hub, R.string.card_email))
        val chooser = shadowOf(hub).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The mail intent is wrapped inside the chooser as its EXTRA_INTENT. The untyped
        // getParcelableExtra is deprecated, which is why the warning is suppressed.
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:" + hub.getString(R.string.support_email_address), mail.dataString)
        // The body must carry the email signed in during setUp.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Logged-in Email: help@example.com"))
    }
}
