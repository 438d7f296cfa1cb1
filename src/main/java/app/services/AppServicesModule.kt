/*
 * Builds the app-level services over the core services module and the context, each one lazily on
 * its first read. Kotlin's default lazy is synchronized, so each property holds one instance for
 * the module's lifetime. Dependencies resolve through the other lazy properties: reading
 * measurementFlow builds configurationService, which builds mixpanelAPI, and all three use the
 * same sharedPreferencesService. hearingAidSetupFlow is lateinit, so it must be assigned before
 * anything reads it.
 */
package app.services

import android.content.Context
import app.hearingaid.AppModeServiceImpl
import app.hearingaid.AppVersionHeartbeatService
import app.hearingaid.ConfigurationServiceImpl
import app.hearingaid.HearingAidServiceImpl
import app.hearingaid.MeasurementFlow
import app.hearingaid.MixpanelApiImpl
import com.lorlerio.app.interfaces.IAppModeService
import com.lorlerio.app.interfaces.IAppServicesModule
import com.lorlerio.app.interfaces.IBackofficeHeartbeatService
import com.lorlerio.app.interfaces.IConfigurationService
import com.lorlerio.app.interfaces.IHearingAidService
import com.lorlerio.app.interfaces.IHearingAidSetupFlow
import com.lorlerio.app.interfaces.IMeasurementFlow
import com.lorlerio.app.interfaces.IMixpanelAPI
import com.lorlerio.core.interfaces.IAidProgrammingService
import com.lorlerio.core.interfaces.IApiModule
import com.lorlerio.core.interfaces.IBackofficeMigrationManager
import com.lorlerio.core.interfaces.IServicesModule
import com.lorlerio.core.services.backoffice.BackofficeMigrationManager

/**
 * The app-level services, built over the core services of servicesModule. Each one is built on
 * first read. hearingAidSetupFlow is set by whoever presents a setup flow.
 */
class AppServicesModule(
    private val servicesModule: IServicesModule,
    private val apiModule: IApiModule,
    private val context: Context
) : IAppServicesModule {

    /**
     * Built from the shared preferences and context; reading configurationService first also
     * creates it.
     */
    override val mixpanelAPI: IMixpanelAPI by lazy {
        MixpanelApiImpl(servicesModule.sharedPreferencesService, context)
    }

    override val configurationService: IConfigurationService by lazy {
        // Combines the stored devices and aid service of servicesModule with the mixpanelAPI
        // instance above.
        ConfigurationServiceImpl(servicesModule.sharedPreferencesService.devices, servicesModule.aidService, mixpanelAPI)
    }

    override val hearingAidService: IHearingAidService by lazy { HearingAidServiceImpl() }

    /**
     * A read before assignment throws UninitializedPropertyAccessException.
     */
    override lateinit var hearingAidSetupFlow: IHearingAidSetupFlow

    override val measurementFlow: IMeasurementFlow by lazy {
        // Gets the same configurationService instance that every other caller of that property
        // gets.
        MeasurementFlow(configurationService, servicesModule.sharedPreferencesService)
    }

    override val appModeService: IAppModeService by lazy { AppModeServiceImpl() }

    override val backofficeHeartbeatService: IBackofficeHeartbeatService by lazy { AppVersionHeartbeatService() }

    override val backofficeMigrationManager: IBackofficeMigrationManager by lazy { BackofficeMigrationManager() }

    /**
     * The interface declares no members, and nothing calls one.
     */
    override val aidProgrammingService: IAidProgrammingService by lazy { object : IAidProgrammingService {} }
}
