/*
 * Unwraps the list of firmware releases from the response's data field without changing it.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.firmware.FirmwareRelease

data class FirmwareReleasesResponse(
    val data: List<FirmwareRelease>,
) {
    companion object {
        fun toReleases(response: FirmwareReleasesResponse): List<FirmwareRelease> = response.data
    }
}
