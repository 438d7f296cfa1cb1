/*
 * Shows why a firmware update failed and lets the user go back. getIconResId and bindViews sort
 * the throwable into the same three cases in the same order: a connection error as judged by
 * FirmwareUpdateViewModel.isConnectionError, an ApiError, or anything else, so the icon and the
 * text always match. The error and the view model come in through the constructor, and neither is
 * kept in saved state.
 */
package app.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.R
import app.databinding.SimpleRowBinding
import com.lorlerio.core.errors.ApiError
import com.lorlerio.core.model.aids.DeviceOrientation
import app.navigation.InstructionHost

class FirmwareErrorFragment(
    bundle: Bundle,
    private val throwable: Throwable,
    private val updateViewModel: FirmwareUpdateViewModel) : BaseInstructionFragment() {

    private lateinit var binding: SimpleRowBinding

    init {
        arguments = bundle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initBinding(inflater, container)
        bindViews()
        return binding.root
    }

    override fun getIconResId(): Int {
        return when {
            // For a connection error the Bluetooth icon follows the view model's side: left gives
            // the left icon, and anything else, including null, gives the right one.
            FirmwareUpdateViewModel.isConnectionError(throwable) ->
                if (updateViewModel.getDeviceOrientation() == DeviceOrientation.left) R.drawable.ic_bluetooth_left
                else R.drawable.ic_bluetooth_right
            throwable is ApiError -> R.drawable.ic_something_went_wrong
            else -> R.drawable.ic_onboarding_connecting_bluetooth
        }
    }

    fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.simple_row, container, false)
    }

    fun bindViews() {
        binding.root.findViewById<TextView>(R.id.info_title_text2).text = when {
            FirmwareUpdateViewModel.isConnectionError(throwable) -> getString(R.string.bluetooth_off_please_ensure_bluetooth_is_on)
            throwable is ApiError -> getString(R.string.unable_to_load_firmware)
            else -> getString(R.string.unable_update_firmware)
        }
        // Cancel only goes back through the host and does not retry the update.
        binding.root.findViewById<Button>(R.id.cancel_button).setOnClickListener {
            (requireActivity() as InstructionHost).back.invoke()
        }
    }

}
