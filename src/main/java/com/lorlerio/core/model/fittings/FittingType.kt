package com.lorlerio.core.model.fittings

/**
 * How a fitting came about; the name is what the backend stores as fitting_type.
 */
enum class FittingType {
    auto,
    self,
    pro
}
