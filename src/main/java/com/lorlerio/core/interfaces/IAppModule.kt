/*
 * Supplies the AppConstants instance to code holding this module.
 */
package com.lorlerio.core.interfaces

import app.network.AppConstants

interface IAppModule {
    val constants: AppConstants
}
