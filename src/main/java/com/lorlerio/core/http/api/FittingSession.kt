package com.lorlerio.core.http.api

/**
 * Fitting session
 */
data class FittingSession (
    val id: String,
    val fittings : List<FittingStoreResponseData>
    )
