package com.lorlerio.core.http.api

/**
 * Fitting response
 */
data class FittingResponse (
    val data: FittingStoreResponseData
)
