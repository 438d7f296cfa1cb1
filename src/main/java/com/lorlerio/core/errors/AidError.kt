/*
 * Models failures tied to a DeviceOrientation as a sealed Throwable, so a when over its three
 * cases is exhaustive. Each case overrides deviceOrientation and adds its own payload.
 */
package com.lorlerio.core.errors

import com.lorlerio.core.model.aids.DeviceOrientation
import java.io.Serializable

sealed class AidError(
    open val deviceOrientation: DeviceOrientation
) : Throwable(), Serializable {
    /**
     * The wrapped error is kept only as a field; it is not passed to Throwable as the cause.
     */
    data class other(
        override val deviceOrientation: DeviceOrientation,
        val error: Throwable?
    ) : AidError(deviceOrientation)

    data class dataCoding(
        override val deviceOrientation: DeviceOrientation,
        val reason: AidErrorReason
    ) : AidError(deviceOrientation)

    data class core(
        override val deviceOrientation: DeviceOrientation,
        val coreError: CoreError
    ) : AidError(deviceOrientation)
}
