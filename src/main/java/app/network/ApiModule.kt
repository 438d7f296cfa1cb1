/*
 * Lazily builds the two Retrofit clients for the backoffice and headphones servers, each wrapped
 * in a forwarding class. Both clients share one OkHttp client and one Moshi instance. Each base
 * URL comes from the constants this class reaches by delegating IAppModule to the module passed
 * in. Nothing is built until api or headphonesApi is first read.
 */
package app.network

import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IApiModule
import com.lorlerio.core.interfaces.IAppModule
import com.lorlerio.core.interfaces.IBackofficeApi
import com.lorlerio.core.interfaces.IHeadphonesApi
import com.lorlerio.core.utils.ANDirectRxJavaCallAdapterFactory
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import json.DateAdapter
import json.EnumAdapter
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

class ApiModule(
    private val appModule: IAppModule,
    bodyLogging: Boolean
) : IApiModule, IAppModule by appModule {

    override val api: IApi by lazy { createForwardingApi() }

    override val headphonesApi: IHeadphonesApi by lazy { createForwardingHeadphonesApi() }

    /**
     * Both Retrofit instances use this one client, so they share its connection pool, timeouts and
     * interceptors.
     */
    private val httpClient: OkHttpClient by lazy { createHttpClient(bodyLogging) }

    private val anDirectBaseUrl: String by lazy { buildAnDirectBaseUrl() }

    private val headphonesBaseUrl: String by lazy { buildHeadphonesBaseUrl() }

    private val moshi: Moshi by lazy { createMoshi() }

    private fun createForwardingApi() = ForwardingApi(createBackofficeRetrofitApi())

    private fun createForwardingHeadphonesApi() = ForwardingHeadphonesApi(createHeadphonesRetrofitApi())

    private fun createHttpClient(bodyLogging: Boolean): OkHttpClient {
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            // With bodyLogging false the interceptor stays in the chain but logs nothing.
            level = if (bodyLogging) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
        val timeout = 10L
        val timeUnit = TimeUnit.SECONDS
        // Application interceptors run in the order added, so the logger sees the request after
        // the Accept header is set. The network interceptor runs after both. Connect and read
        // timeouts are 10 seconds.
        return OkHttpClient().newBuilder()
            .addNetworkInterceptor(StethoInterceptor())
            .addInterceptor(this::addJsonAcceptHeader)
            .connectTimeout(timeout, timeUnit)
            .readTimeout(timeout, timeUnit)
            .addInterceptor(httpLoggingInterceptor)
            .build()
    }

    /**
     * header() replaces any Accept value an endpoint declared, so every call asks for JSON.
     */
    private fun addJsonAcceptHeader(interceptorChain: Interceptor.Chain): Response {
        return interceptorChain.proceed(
            interceptorChain.request().newBuilder()
                .header("Accept", "application/json")
                .build()
        )
    }

    private fun createBackofficeRetrofitApi(): IBackofficeApi {
        val retrofit = Retrofit.Builder()
            .baseUrl("$anDirectBaseUrl/")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(ANDirectRxJavaCallAdapterFactory())
            .client(httpClient)
            .build()
        return retrofit.create(IBackofficeApi::class.java)
    }

    private fun createHeadphonesRetrofitApi(): IHeadphonesApi {
        val retrofit = Retrofit.Builder()
            .baseUrl("$headphonesBaseUrl/")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(ANDirectRxJavaCallAdapterFactory())
            .client(httpClient)
            .build()
        return retrofit.create(IHeadphonesApi::class.java)
    }

    private fun buildHeadphonesBaseUrl(): String {
        return HttpUrl.Builder()
            .scheme(constants.schema)
            .host(constants.headphonesApiEndpoint)
            .port(constants.headphonesApiEndpointPort.toInt())
            .addPathSegment("api")
            .build()
            .toString()
    }

    /**
     * Moshi consults adapters in the order added, so the date and enum adapters win over the
     * reflective Kotlin factory.
     */
    private fun createMoshi() = Moshi.Builder()
        .add(DateAdapter())
        .add(EnumAdapter())
        .add(KotlinJsonAdapterFactory())
        .build()

    private fun buildAnDirectBaseUrl(): String {
        return HttpUrl.Builder()
            .scheme(constants.schema)
            .host(constants.anDirectApiEndpoint)
            .port(constants.anDirectApiEndpointPort.toInt())
            .addPathSegment("api")
            .build()
            .toString()
    }
}
