/*
 * Error cases as singleton Throwable subclasses, so they can be thrown and matched exhaustively in
 * a when.
 */
package com.lorlerio.core.model.dallalin.element

sealed class DallaLinError : Throwable() {
    object noInput : DallaLinError()
    object notEnoughValidInput : DallaLinError()
    object interrupted : DallaLinError()
}
