package app.viewmodels.settings

import android.view.View
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.devices.Device

/**
 * What the settings screen of one aid shows: Idle while no device is stored for that side,
 * Configured once one is, with the aid's connection and battery (0 to 1, null while unknown).
 * It is also the screen's status line, so it is a FirmwareStatus.
 */
sealed class SettingsDeviceViewModelStateInfo : FirmwareStatus() {
    object Idle : SettingsDeviceViewModelStateInfo()

    class Configured(
        val device: Device,
        val connected: Boolean,
        val battery: Float?
    ) : SettingsDeviceViewModelStateInfo() {
        /** The aid counts as active while it is connected. */
        val isActive: Boolean get() = connected

        /** The battery slider follows the battery level. */
        val sliderValue: Float? get() = battery

        /** The stored tip of the aid; a device without one has the open comfort tip. */
        val tip: Tip get() = device.hearingAidInfo()?.tip ?: Tip.OpenComfortTip

        /** Battery in percent, 0 while unknown. */
        val batteryLevel: Int get() = ((battery ?: 0f) * 100).toInt()

        val batteryInfo: Int get() = if (battery == null) View.GONE else View.VISIBLE

        val connectionInfo: Int get() = if (connected) View.GONE else View.VISIBLE

        val rightAidVisible: Int get() = if (connected) View.VISIBLE else View.GONE
    }
}
