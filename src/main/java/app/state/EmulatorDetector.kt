/*
 * Guesses from android.os.Build fields whether the app runs on an emulator. Checks run in order
 * and the first match returns true, so a single matching hint is enough. isTestDevice, its
 * property form and isSimulatorBuild return false regardless of device.
 */
package app.state

import android.os.Build

object EmulatorDetector {
    val instance get() = this
    /**
     * The renamed getter keeps the property from clashing on the JVM with the isTestDevice()
     * function.
     */
    @get:JvmName("isTestDeviceValue")
    val isTestDevice: Boolean
        get() = isTestDevice()
    fun isEmulator(): Boolean {
        return checkBuildFingerprint()
    }

    /**
     * Most checks are substring matches, so any product name containing "sdk" counts as an
     * emulator.
     */
    fun checkBuildFingerprint(): Boolean {
        return when {
            Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") -> true
            Build.FINGERPRINT.startsWith("generic") -> true
            Build.FINGERPRINT.startsWith("unknown") -> true
            Build.HARDWARE.contains("goldfish") -> true
            Build.HARDWARE.contains("ranchu") -> true
            Build.MODEL.contains("google_sdk") -> true
            Build.MODEL.contains("Emulator") -> true
            Build.MODEL.contains("Android SDK built for x86") -> true
            Build.MANUFACTURER.contains("Genymotion") -> true
            Build.PRODUCT.contains("sdk_google") -> true
            Build.PRODUCT.contains("google_sdk") -> true
            Build.PRODUCT.contains("sdk") -> true
            Build.PRODUCT.contains("sdk_x86") -> true
            Build.PRODUCT.contains("vbox86p") -> true
            Build.PRODUCT.contains("emulator") -> true
            Build.PRODUCT.contains("simulator") -> true
            else -> false
        }
    }

    fun isTestDevice(): Boolean {
        return false
    }

    val isSimulatorBuild
        get() = false
}
