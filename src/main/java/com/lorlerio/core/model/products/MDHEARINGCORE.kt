/*
 * Defines a second audion8 product that shares CORE's product name, model, style and CoreAid
 * factory. It adds isSupported, which accepts an advertisement from its manufacturer data alone.
 */
package com.lorlerio.core.model.products

import android.annotation.SuppressLint
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.audion8.CoreAid
import app.util.bytes.ByteConverter

object MDHEARINGCORE : Audion8() {
    private const val offsetMDA4MSB = 9
    private const val offsetMDA4LSB = 10
    private const val ampMan4 = 0x0000053A // 1338 decimal

    override fun aidFor(
        peripheral: IPeripheral,
        orientation: DeviceOrientation
    ): IAid = CoreAid(peripheral, orientation, product, model)

    override fun supportsMeasurement(): Boolean = true

    override val model: String get() = "L200B"
    override val product: String get() = "CORE"

    override val aidStyle: AidStyle get() = AidStyle.BTE
    override val models: List<String> get() = listOf(model)

    @SuppressLint("")
    override fun isSupported(scanName: String?, manufacturerData: ByteArray?): Boolean {
        // Null or short data (fewer than 21 bytes) is rejected before indexing, so offsets 9 and
        // 10 are always in range; scanName plays no part.
        if (manufacturerData == null || manufacturerData.size < ADVERTISING_MDA_SIZE)
            return false

        // Byte 9 is passed as the high byte and byte 10 as the low byte.
        val res = ByteConverter.bytesToInt(manufacturerData[offsetMDA4MSB], manufacturerData[offsetMDA4LSB])
        // Only an exact match with 0x053A counts as supported; any other value returns false.
        return res == ampMan4
    }
}
