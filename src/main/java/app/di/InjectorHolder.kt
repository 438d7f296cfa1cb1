/*
 * Builds the app's dependency graph once, on first access, from string resources and device
 * checks. Endpoint settings feed AppConstants, then AppModule, then ApiModule; ServicesModule and
 * AppServicesModule both use ApiModule, and a CompositeInjector joins the two service modules.
 * `app` must be assigned before anything reads the injector. Every accessor returns that same
 * instance.
 */
package app.di

import app.services.AppServicesModule
import app.state.EmulatorDetector
import com.lorlerio.app.App
import com.lorlerio.app.R
import app.network.ApiModule
import app.network.AppConstants
import app.network.AppModule
import core.di.ServicesModule

object InjectorHolder {
  var app: App? = null

  fun injector() = injector
  fun getInjector() = injector
  fun getInstance() = injector
  fun current() = injector
  fun core() = injector
  fun get() = injector
  val di get() = injector

  /**
   * The JvmName is needed because the property's default getter, getInjector, would clash with the
   * function getInjector() above.
   */
  @get:JvmName("injectorValue")
  val injector by lazy {
    // With a null app, the lazy initializer throws and caches nothing, so a later access after app
    // is set builds the graph.
    val context = app ?: throw Exception("Tried to access injector before application is created")
    val httpSchema = context.getString(R.string.http_schema)

    val anDirectApiEndpoint = context.getString(R.string.an_direct_api_endpoint)
    val anDirectApiEndpointPort = context.getString(R.string.an_direct_api_endpoint_port)

    val headphonesApiEndpoint = context.getString(R.string.headphones_api_endpoint)
    val headphonesApiEndpointPort = context.getString(R.string.headphones_api_endpoint_port)

    val appConstants = AppConstants(
      httpSchema,
      anDirectApiEndpoint,
      anDirectApiEndpointPort,
      headphonesApiEndpoint,
      headphonesApiEndpointPort
    )

    val appModule = AppModule(appConstants)
    // The test-device flag is passed to the API module at build time, so it is fixed for the life
    // of the process.
    val apiModule = ApiModule(
      appModule,
      EmulatorDetector.instance.isTestDevice()
    )


    val isSimulatorBuild = EmulatorDetector.instance.checkBuildFingerprint();
    val isEmulator = EmulatorDetector.instance.isEmulator()
    val servicesModule = ServicesModule(context, apiModule, isSimulatorBuild, isEmulator)

    val appServicesModule = AppServicesModule(servicesModule, apiModule, context)

    CompositeInjector(servicesModule, appServicesModule)
  }
}

/**
 * Top-level shortcut to the same lazily built instance.
 */
val injector get() = InjectorHolder.injector
