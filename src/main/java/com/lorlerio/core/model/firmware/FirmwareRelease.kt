package com.lorlerio.core.model.firmware

import java.io.Serializable

/**
 * A firmware release of the backend (the firmware_releases table): which app it is for, its
 * version and where its image and archive are downloaded.
 */
data class FirmwareRelease(
    val id: Long,
    val app: String,
    val version: String,
    val release_url: String,
    val archive_url: String? = null
) : Serializable
