package com.lorlerio.app.interfaces

import com.lorlerio.core.interfaces.IAidProgrammingService
import com.lorlerio.core.interfaces.IBackofficeMigrationManager

interface IAppServicesModule {
    /**
     * Nullable members may be absent from an injector. hearingAidSetupFlow is the only settable
     * member, and the last two are never null.
     */
    val backofficeHeartbeatService: IBackofficeHeartbeatService?
    var hearingAidSetupFlow: IHearingAidSetupFlow
    val measurementFlow: IMeasurementFlow?
    val appModeService: IAppModeService?
    val mixpanelAPI: IMixpanelAPI?
    val aidProgrammingService: IAidProgrammingService?
    val backofficeMigrationManager: IBackofficeMigrationManager?
    val hearingAidService: IHearingAidService
    val configurationService: IConfigurationService
}
