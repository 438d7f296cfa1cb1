/*
 * Groups the app-level services that the injector exposes, each as a read-only property apart from
 * the setup flow. The two extension functions at the end return the matching properties through
 * function calls.
 */
package com.lorlerio.app.interfaces

import com.lorlerio.core.interfaces.IAidProgrammingService
import com.lorlerio.core.interfaces.IBackofficeMigrationManager

interface IAppServicesModule {
    /**
     * hearingAidSetupFlow is the only settable member.
     */
    val backofficeHeartbeatService: IBackofficeHeartbeatService
    var hearingAidSetupFlow: IHearingAidSetupFlow
    val measurementFlow: IMeasurementFlow
    val appModeService: IAppModeService
    val mixpanelAPI: IMixpanelAPI
    val aidProgrammingService: IAidProgrammingService
    val backofficeMigrationManager: IBackofficeMigrationManager
    val hearingAidService: IHearingAidService
    val configurationService: IConfigurationService
}

/**
 * Each wrapper only reads the property of the same name.
 */
fun IAppServicesModule.getConfigurationService() = configurationService
fun IAppServicesModule.getHearingAidService() = hearingAidService
