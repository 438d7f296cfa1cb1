/*
 * Support-contact helpers: a phone capability and permission check, dialing of the support number,
 * a dialog that shows the number instead, and an email body carrying device diagnostics.
 * onPermissionGranted dials the number, while onPermissionDenied only shows it. buildEmailBody
 * reads the current identity and calls buildDeviceInfo for the left and right sides, and
 * buildDeviceInfo looks up the current customer's device for each side.
 */
package app.util

import com.lorlerio.app.R

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.aid.display.orientationResId
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import com.lorlerio.core.model.aids.DeviceOrientation

abstract class SupportUtils {

    companion object {

        /**
         * Returns 1 if the device cannot place calls, 0 if the phone state permission
         * was just requested, 2 if it is already granted.
         */
        fun checkPhonePermission(activity: Activity, viewId: Int): Int {
            val packageManager = activity.packageManager
            // Both a missing telephony feature and a phone type of NONE return 1 before any
            // permission is checked.
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) return 1

            val manager = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (manager.phoneType == TelephonyManager.PHONE_TYPE_NONE) return 1

            return if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // viewId is passed as the request code, so the permission result comes back to the
                // activity with that value. 0 is returned at once, before the user answers.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_PHONE_STATE), viewId)
                0
            } else {
                2
            }
        }

        /**
         * The phone state permission was granted: the support line is dialled.
         */
        fun onPermissionGranted(activity: Activity) {
            dialSupportLine(activity)
        }

        /**
         * The phone state permission was refused: the number is shown so it can be dialled by hand.
         */
        fun onPermissionDenied(activity: Activity) {
            showCallConfirmation(activity)
        }

        fun dialSupportLine(activity: Activity) {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportCall)
            val phoneNumber = activity.getString(R.string.support_phone)
            val uri = Uri.fromParts("tel", phoneNumber, null)
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed. The analytics event is logged before the dialer opens.
            activity.startActivity(Intent(Intent.ACTION_DIAL, uri))
        }

        fun showCallConfirmation(context: Context) {
            val rawPhone = context.getString(R.string.support_phone)
            // A leading + is removed from the formatted number before it is placed into the
            // confirmation text.
            val formatted = PhoneNumberUtils.formatNumber(rawPhone).removePrefix("+")
            val message = context.getString(R.string.dial_support_line_confirmation, formatted)

            val builder = AlertDialog.Builder(context)
            builder.setMessage(message)
            // The dialog has only an OK button, and it just dismisses the dialog.
            builder.setPositiveButton(context.getString(R.string.global_ok)) { dialog, _ -> dialog.dismiss() }
            builder.create().show()
        }

        fun buildEmailBody(context: Context): String {
            val user = InjectorHolder.injector.repositories.customerRepository.currentIdentity()
            return buildString {
                // The blank lines leave room above the marker for the user's own text.
                append("\n\n\n\n\n\n\n--- PLEASE DON'T EDIT BELOW THIS LINE: --\n")
                append("\nOS: Android ${Build.VERSION.RELEASE}")
                append("\nPhone Model: ${Build.MANUFACTURER} ${Build.MODEL}")
                append("\nApp Version: 3.8.0-04df968")
                append("\n${buildDeviceInfo(context, DeviceOrientation.left)}")
                append("\n${buildDeviceInfo(context, DeviceOrientation.right)}")
                // With no current identity, this line prints null.
                append("\nLogged-in Email: ${user?.identity_key}\n")
            }
        }

        fun buildDeviceInfo(context: Context, orientation: DeviceOrientation): String {
            val customer = InjectorHolder.injector.repositories.customerRepository.currentCustomer()
            // If that side has no device, this returns the no_aid_fitted text filled with the
            // localized side name instead of the details block.
            val device = InjectorHolder.injector.repositories.deviceRepository
                .findDevice(orientation, customer)
                ?: return String.format(
                    context.getString(R.string.no_aid_fitted),
                    context.getString(orientationResId(orientation))
                )

            return buildString {
                // The header uses the orientation's toString, not the localized string used in the
                // fallback.
                append("${orientation} aid:")
                append("\n- Serial number: ${device.serial_number}")
                append("\n- Firmware version: ${device.software_version}")
                append("\n- Hardware version: ${device.hardware_version}")
            }
        }
    }
}
