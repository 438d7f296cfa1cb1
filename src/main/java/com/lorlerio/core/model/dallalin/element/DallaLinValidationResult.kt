package com.lorlerio.core.model.dallalin.element

/**
 * valid is a singleton. An invalid result carries the specific DallaLinError.
 */
sealed class DallaLinValidationResult {
    object valid : DallaLinValidationResult()
    data class invalid(val error: DallaLinError) : DallaLinValidationResult()
}
