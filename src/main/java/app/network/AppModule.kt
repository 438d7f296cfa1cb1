/*
 * Supplies the constants that ApiModule reads through IAppModule delegation.
 */
package app.network

import com.lorlerio.core.interfaces.IAppModule

data class AppModule(
    override val constants: AppConstants
) : IAppModule
