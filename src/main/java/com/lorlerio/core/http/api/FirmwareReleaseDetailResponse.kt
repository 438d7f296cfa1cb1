/*
 * Unwraps a single firmware release from the response's data field without changing it.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.firmware.FirmwareRelease

data class FirmwareReleaseDetailResponse(val data: FirmwareRelease) {
    companion object {
        fun toAuthenticatedRelease(response: FirmwareReleaseDetailResponse): FirmwareRelease = response.data
    }
}
