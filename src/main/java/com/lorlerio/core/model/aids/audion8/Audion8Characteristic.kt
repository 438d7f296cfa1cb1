package com.lorlerio.core.model.aids.audion8

import com.lorlerio.core.model.aids.Characteristic
import java.util.UUID

/**
 * The audion8 characteristics. Battery and revisions are the standard SIG 2Axx ones. The tree
 * names the vendor ones (volume, program, RPS command and live-update blocks) but holds none of
 * their UUIDs: the values below follow the other chipsets' 0000300x pattern and must be replaced
 * by the aid's real UUIDs before it talks to hardware (the mock aid takes any value).
 */
sealed class Audion8Characteristic(
    override val uuid: UUID
) : Characteristic {

    // BLE
    object Battery :
        Audion8Characteristic(UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB"))

    // BLE
    object HwRevision :
        Audion8Characteristic(UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB"))

    // BLE
    object FwRevision :
        Audion8Characteristic(UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB"))

    object Volume :
        Audion8Characteristic(UUID.fromString("00003101-0000-1000-8000-00805F9B34FB"))

    object Program :
        Audion8Characteristic(UUID.fromString("00003102-0000-1000-8000-00805F9B34FB"))

    /**
     * Commands (fitting send, burn, validation mode, tone) are written here; reading it gives the
     * stored configuration.
     */
    object RpsCommandData :
        Audion8Characteristic(UUID.fromString("00003103-0000-1000-8000-00805F9B34FB"))

    object RpsCommandLength :
        Audion8Characteristic(UUID.fromString("00003104-0000-1000-8000-00805F9B34FB"))

    object RpsUnlock :
        Audion8Characteristic(UUID.fromString("00003105-0000-1000-8000-00805F9B34FB"))

    object RpsLiveUpdate1 :
        Audion8Characteristic(UUID.fromString("00003106-0000-1000-8000-00805F9B34FB"))

    object RpsLiveUpdate2 :
        Audion8Characteristic(UUID.fromString("00003107-0000-1000-8000-00805F9B34FB"))
}
