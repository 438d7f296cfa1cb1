package app.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import app.di.InjectorHolder.injector
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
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
import testing.signIn
import testing.startFromEmptyApp

/**
 * Job 21: the support hub's call and mail actions raise their intents (signed in on the stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class SupportActionsTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "help@example.com")
        // A paired aid, as the setup stores it (the support hub reads the aid side).
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.leftEar
        val aid = Device(device_type = DeviceTypes.HearingAid.type, model = "GRANITE16", name = "Left aid",
            product = VOLTMAX.product, supplier = "Intricon", serial_number = "19-123432")
        aid.device_info = HearingAidDeviceInfo("00:11:22:33:44:55", DeviceOrientation.left, null, null)
        injector.configurationService.rememberSynchronously(aid).toBlocking().first()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun phoneCardDialsTheSupportLineAndEmailCardOpensMail() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Option cards: website, phone, mail, each followed by a divider.
        val options = activity.findViewById<LinearLayout>(R.id.options_container)
        options.getChildAt(2).findViewById<View>(R.id.ripple_wrap).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(activity.getString(R.string.support_phone), dial.data!!.schemeSpecificPart)

        options.getChildAt(4).findViewById<View>(R.id.ripple_wrap).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:" + activity.getString(R.string.support_email_address), mail.dataString)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Logged-in Email: help@example.com"))
    }
}
