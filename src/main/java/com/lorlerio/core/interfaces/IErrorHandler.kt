package com.lorlerio.core.interfaces

import com.lorlerio.core.errors.CoreError

/**
 * A screen that shows a core error to the user.
 */
interface IErrorHandler {
    fun handleError(error: CoreError)
}
