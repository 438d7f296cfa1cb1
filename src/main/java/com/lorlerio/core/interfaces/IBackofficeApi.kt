/*
 * Declares the backoffice calls as Retrofit endpoints that return RxJava observables. Each verb
 * annotation gives the HTTP method and path, @Path fills a placeholder, @Query adds a URL
 * parameter and @Body becomes the request body. The magic-link, login, register and
 * forgot-password calls and the software heartbeat send no Authorization header. Every other call
 * takes the token as its first argument.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.http.api.DallaLinResultSearchResponse
import com.lorlerio.core.http.api.DallaLinResultStoreRequest
import com.lorlerio.core.http.api.DallaLinResultStoreResponse
import com.lorlerio.core.http.api.DeviceResponse
import com.lorlerio.core.http.api.DeviceStoreRequest
import com.lorlerio.core.http.api.DeviceUpdateRequest
import com.lorlerio.core.http.api.DevicesResetRequest
import com.lorlerio.core.http.api.FirmwareReleaseDetailResponse
import com.lorlerio.core.http.api.FirmwareReleasesResponse
import com.lorlerio.core.http.api.FittingResponse
import com.lorlerio.core.http.api.FittingSessionsResponse
import com.lorlerio.core.http.api.FittingStoreRequest
import com.lorlerio.core.http.api.FittingStoreResponse
import com.lorlerio.core.http.api.ForgotPasswordRequest
import com.lorlerio.core.http.api.ForgotPasswordResponse
import com.lorlerio.core.http.api.IdentityResponse
import com.lorlerio.core.http.api.LoginRequest
import com.lorlerio.core.http.api.LoginResponse
import com.lorlerio.core.http.api.MagicLinkConfirmResponse
import com.lorlerio.core.http.api.MagicLinkRequest
import com.lorlerio.core.http.api.MagicLinkResponse
import com.lorlerio.core.http.api.ProFittingSessionStoreRequest
import com.lorlerio.core.http.api.ProFittingSessionStoreResponse
import com.lorlerio.core.http.api.RegisterRequest
import com.lorlerio.core.http.api.RegisterResponse
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatRequest
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatResponse
import com.lorlerio.core.http.api.UpdateCustomerRequest
import com.lorlerio.core.http.api.UpdateCustomerResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * The backoffice REST contract, relative to ".../api/". Resources are plural nouns; what belongs
 * to a customer or a device is nested under it; actions are a verb segment after the resource.
 * Every call that takes an access token sends it as "Authorization: Bearer <token>".
 */
interface IBackofficeApi {

    @POST("magic-links")
    fun magicLinkRequest(@Body req: MagicLinkRequest): Observable<MagicLinkResponse>

    /**
     * The link's token travels as a path segment, not as an Authorization header.
     */
    @POST("magic-links/{token}/confirm")
    fun magicLinkConfirm(@Path("token") token: String): Observable<MagicLinkConfirmResponse>

    @POST("customers/login")
    fun login(@Body request: LoginRequest): Observable<LoginResponse>

    @POST("customers/register")
    fun register(@Body req: RegisterRequest): Observable<RegisterResponse>

    @POST("customers/forgot-password")
    fun forgotPassword(@Body req: ForgotPasswordRequest): Observable<ForgotPasswordResponse>

    /**
     * Retrofit sends the header value exactly as passed, so any scheme prefix must already be in
     * the string.
     */
    @POST("customers/logout")
    fun logout(@Header(AUTHORIZATION) accessToken: String): Observable<Boolean>

    /**
     * Deactivation is a DELETE on the customer resource itself, and it is answered with a Boolean.
     */
    @DELETE("customers/{id}")
    fun deactivateAccount(@Header(AUTHORIZATION) accessToken: String, @Path("id") id: Long): Observable<Boolean>

    @PUT("customers/{id}")
    fun update(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("id") id: Long,
        @Body req: UpdateCustomerRequest
    ): Observable<UpdateCustomerResponse>

    /** CustomerRepository.getIdentities passes an identity type and key. */
    @GET("customers/{id}/identities")
    fun identities(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("id") id: Long,
        @Query("identity_type") email: String?,
        @Query("identity_key") phone: String?
    ): Observable<IdentityResponse>

    /**
     * The result is typed Observable<Void>, so callers get no response body.
     */
    @POST("identities/{id}/resend-verification")
    fun resendIdentityVerification(@Header(AUTHORIZATION) accessToken: String, @Path("id") id: Long): Observable<Void>

    /**
     * This is the first of four store overloads, told apart by body type. Devices, hearing-test
     * results and fitting sessions go under a customer, and fittings go under a device.
     */
    @POST("customers/{id}/devices")
    fun store(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("id") id: Long,
        @Body request: DeviceStoreRequest
    ): Observable<DeviceResponse>

    /**
     * Shares the name update with the customer call, and the body type picks the overload. This
     * one is a PATCH on a device, not a PUT on a customer.
     */
    @PATCH("devices/{id}")
    fun update(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("id") id: Long,
        @Body request: DeviceUpdateRequest
    ): Observable<DeviceResponse>

    @POST("customers/{customerId}/devices/reset")
    fun resetDevices(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("customerId") customerId: Long,
        @Body request: DevicesResetRequest
    ): Observable<DeviceResponse>

    @POST("customers/{id}/hearing-test-results")
    fun store(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("id") id: Long,
        @Body request: DallaLinResultStoreRequest
    ): Observable<DallaLinResultStoreResponse>

    /**
     * Searches, with GET, the same path that the results store call posts to, narrowed by the
     * orientation query.
     */
    @GET("customers/{customerId}/hearing-test-results")
    fun searchDallaLinResults(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("customerId") customerId: Long,
        @Query("orientation") orientation: String
    ): Observable<DallaLinResultSearchResponse>

    @POST("devices/{id}/fittings")
    fun store(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("id") id: Long,
        @Body request: FittingStoreRequest
    ): Observable<FittingStoreResponse>

    @GET("fittings/{id}")
    fun fittings(@Header(AUTHORIZATION) accessToken: String, @Path("id") id: Long): Observable<FittingResponse>

    /**
     * Retrofit leaves a null query value out of the URL, so search and device_id are sent only
     * when given. Each entry of statuses becomes its own status[] parameter.
     */
    @GET("customers/{customerId}/fitting-sessions")
    fun fittingSessions(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("customerId") customerId: Long,
        @Query("mode") mode: String,
        @Query("search") orientation: String?,
        @Query("device_id") deviceId: String?,
        @Query("status[]") statuses: List<String>
    ): Observable<FittingSessionsResponse>

    @POST("customers/{customerId}/fitting-sessions")
    fun store(
        @Header(AUTHORIZATION) accessToken: String,
        @Path("customerId") customerId: Long,
        @Body request: ProFittingSessionStoreRequest
    ): Observable<ProFittingSessionStoreResponse>

    /**
     * Both query values are non-null Strings, so every request carries app and minimum_version.
     */
    @GET("firmware-releases")
    fun releases(
        @Header(AUTHORIZATION) accessToken: String,
        @Query("app") app: String,
        @Query("minimum_version") minimum_version: String
    ): Observable<FirmwareReleasesResponse>

    @GET("firmware-releases/{id}")
    fun release(@Header(AUTHORIZATION) accessToken: String, @Path("id") id: Long): Observable<FirmwareReleaseDetailResponse>

    /**
     * Takes no Authorization header, unlike the firmware release calls.
     */
    @POST("software-releases/heartbeat")
    fun softwareReleasesHeartbeat(@Body request: SoftwareVersionHeartbeatRequest): Observable<SoftwareVersionHeartbeatResponse>

    companion object {
        // The header name that each token-carrying method above binds its token argument to.
        const val AUTHORIZATION = "Authorization"
    }
}
