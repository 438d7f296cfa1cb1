package app.viewmodels.settings

import android.graphics.Color
import android.view.View
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation

/**
 * Which aid a settings screen shows. Passed between the settings screens as the "aid" extra.
 * Audiogram colours: blue for the left ear, red for the right.
 */
enum class SettingsDeviceDetail(
    val orientation: DeviceOrientation,
    val activeColor: Int,
    val leftVisible: Int
) {
    LeftHearingAid(DeviceOrientation.left, Color.BLUE, View.VISIBLE),
    RightHearingAid(DeviceOrientation.right, Color.RED, View.GONE);

    val defaultColor: Int
        get() = Color.GRAY

    val statusVisible: Int
        get() = View.VISIBLE

    fun deviceOrientation(): DeviceOrientation = orientation

    fun title(): Int = when (orientation) {
        DeviceOrientation.left -> R.string.left_hearing_aid
        DeviceOrientation.right -> R.string.right_hearing_aid
    }
}
