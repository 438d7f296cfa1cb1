/*
 * Lists two aid style constants, BTE and ITE.
 */
package com.lorlerio.core.model.aids

enum class AidStyle {
    BTE,
    ITE
}
