package app.util

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 21: the support hub's call and mail actions raise their intents.
 */
@RunWith(RobolectricTestRunner::class)
class SupportActionsTest {

    @Test
    fun grantedPhonePermissionDialsTheSupportLineAndEmailCardOpensMail() {
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()

        SupportUtils.onPermissionGranted(activity)
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(activity.getString(R.string.support_phone), dial.data!!.schemeSpecificPart)

        // Option cards: website, phone, mail, each followed by a divider.
        val options = activity.findViewById<LinearLayout>(R.id.options_container)
        options.getChildAt(4).findViewById<View>(R.id.ripple_wrap).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:" + activity.getString(R.string.support_email_address), mail.dataString)
    }
}
