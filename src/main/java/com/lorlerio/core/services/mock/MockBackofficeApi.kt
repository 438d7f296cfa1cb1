/*
 * Stands in for the backoffice HTTP API by answering IApi calls with objects built in memory, each
 * wrapped in Observable.just so a subscriber receives one value and then completion, with no
 * network work. Most inputs are ignored, but a few are echoed back: the login email and token
 * name, the fitting session id and parent fitting id, the audiogram measurements, and the path id
 * on device update. The only mutable state is forceError, which only the device-store overload
 * reads. The hearing-aid device answers carry the numbers 7777007 and 8888088, and the
 * fitting-store overload gives fixed answers for those same two ids.
 */
package com.lorlerio.core.services.mock

import gson.Gson

import app.di.InjectorHolder

import com.lorlerio.core.http.api.DeviceDataResponse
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
import com.lorlerio.core.http.api.FittingStoreResponseData
import com.lorlerio.core.http.api.ForgotPasswordRequest
import com.lorlerio.core.http.api.ForgotPasswordResponse
import com.lorlerio.core.http.api.DallaLinResultResponseBody
import com.lorlerio.core.http.api.DallaLinResultSearchResponse
import com.lorlerio.core.http.api.DallaLinResultStoreRequest
import com.lorlerio.core.http.api.DallaLinResultStoreResponse
import com.lorlerio.core.http.api.IdentityResponse
import com.lorlerio.core.http.api.LoginRequest
import com.lorlerio.core.http.api.LoginResponse
import com.lorlerio.core.http.api.MagicLinkConfirmResponse
import com.lorlerio.core.http.api.MagicLinkRequest
import com.lorlerio.core.http.api.MagicLinkResponse
import com.lorlerio.core.http.api.Meta
import com.lorlerio.core.http.api.Pagination
import com.lorlerio.core.http.api.ProFittingSessionStoreRequest
import com.lorlerio.core.http.api.ProFittingSessionStoreResponse
import com.lorlerio.core.http.api.RegisterRequest
import com.lorlerio.core.http.api.RegisterResponse
import com.lorlerio.core.http.api.SeverityLevel
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatRequest
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatResponse
import com.lorlerio.core.http.api.UpdateCustomerRequest
import com.lorlerio.core.http.api.UpdateCustomerResponse
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.model.customers.AccessToken
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.customers.Identity
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.prescription.codec.Prescription

import app.devices.convert.DeviceJsonConverter

import kotlin.random.Random

import rx.Observable
import com.lorlerio.core.preferences.getPreferences

/**
 * Every answer is built fresh on each call, so no data persists between calls and nothing stored
 * through one method shows up in another. The one exception is the mobile device id, which is read
 * from shared preferences on every call.
 */
class MockBackofficeApi : IApi {

    /**
     * The suppression keeps this flag public so code outside the class can switch it on and off.
     * Only the device-store overload checks it; every other method answers normally whatever its
     * value.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var forceError = false

    override fun magicLinkRequest(req: MagicLinkRequest): Observable<MagicLinkResponse> {
        TODO("Not yet implemented")
    }

    override fun magicLinkConfirm(token: String): Observable<MagicLinkConfirmResponse> {
        TODO("Not yet implemented")
    }

    override fun fittingSessions(
        accessToken: String,
        customerId: Long,
        mode: String,
        orientation: String?,
        deviceId: String?,
        statuses: List<String>
    ): Observable<FittingSessionsResponse> {
        TODO("Not yet implemented")
    }

    override fun fittings(
        accessToken: String,
        id: Long
    ): Observable<FittingResponse> {
        TODO("Not yet implemented")
    }

    override fun forgotPassword(req: ForgotPasswordRequest): Observable<ForgotPasswordResponse> {
        TODO("Not yet implemented")
    }

    /**
     * Answers with a one-element identity list built from the email, or from the phone when the
     * email is null. The accessToken and id arguments play no part in the result.
     */
    override fun identities(
        accessToken: String,
        id: Long,
        email: String?,
        phone: String?
    ): Observable<IdentityResponse> {
        // The elvis operator prefers the email; if both email and phone are null, the !! on phone
        // throws a NullPointerException before any Observable is created, so the error reaches the
        // caller directly and not through onError.
        val identity1 = testIdentity(email ?: phone!!)

        // The Pagination values are fixed literals and do not depend on the request or on the size
        // of the list.
        return Observable.just(IdentityResponse(listOf(identity1), Meta(Pagination(1, 1, 15, 1, 1, null))))
    }

    override fun deactivateAccount(accessToken: String, id: Long): Observable<Boolean> {
        TODO("Not yet implemented")
    }

    /**
     * Builds a successful login for whatever credentials arrive; no password or other field is
     * checked, so every login succeeds as long as an email is present.
     */
    override fun login(request: LoginRequest): Observable<LoginResponse> {
        // Both dates are parsed with the same formatter that DeviceJsonConverter exposes, so the
        // fixed customer matches the date handling the device JSON code uses. Only the email comes
        // from the request; the id, names, birth date, sex and phone are fixed.
        val customer = Customer(123, "John", "Testo", DeviceJsonConverter.dateFormat.parse("1956-06-12T00:00:00.000000Z"), "Male", request.email, "555-5555", DeviceJsonConverter.dateFormat.parse("2021-07-14T15:41:46.000000Z"))
        // The token string is fixed, while the token name is copied from the request so the caller
        // gets back the name it sent.
        val accessToken = AccessToken("test token", request.token_name)
        // The !! means a LoginRequest with a null email throws a NullPointerException during the
        // call, before any response exists.
        val identity1 = testIdentity(request.email!!)

        // The same email feeds both the customer and the identity, so the two parts of the
        // response always agree on it.
        val response = LoginResponse(customer, accessToken, identity1)

        return Observable.just(response)
    }

    /**
     * Logging out always reports success and ignores the token.
     */
    override fun logout(accessToken: String): Observable<Boolean> {
        return Observable.just(true)
    }

    override fun register(req: RegisterRequest): Observable<RegisterResponse> {
        TODO("Not yet implemented")
    }

    override fun release(accessToken: String, id: Long): Observable<FirmwareReleaseDetailResponse> {
        TODO("Not yet implemented")
    }

    override fun releases(
        accessToken: String,
        app: String,
        minimum_version: String
    ): Observable<FirmwareReleasesResponse> {
        TODO("Not yet implemented")
    }

    /**
     * Observable.just with null emits a single null item and then completes, so subscribers must
     * accept a null value of type Void.
     */
    override fun resendIdentityVerification(accessToken: String, id: Long): Observable<Void> {
        return Observable.just(null)
    }

    override fun resetDevices(
        accessToken: String,
        customerId: Long,
        request: DevicesResetRequest
    ): Observable<DeviceResponse> {
        TODO("Not yet implemented")
    }

    override fun searchDallaLinResults(
        accessToken: String,
        customerId: Long,
        orientation: String
    ): Observable<DallaLinResultSearchResponse> {
        TODO("Not yet implemented")
    }

    override fun softwareReleasesHeartbeat(request: SoftwareVersionHeartbeatRequest): Observable<SoftwareVersionHeartbeatResponse> {
        TODO("Not yet implemented")
    }

    /**
     * Registers a device and answers with one of three fixed device records, chosen by the device
     * type and, for hearing aids, by the ear orientation.
     */
    override fun store(
        accessToken: String,
        id: Long,
        request: DeviceStoreRequest
    ): Observable<DeviceResponse> {
        // The exception is thrown synchronously from the method itself, before any Observable
        // exists. A caller that wants to see the failure must catch it at the call site, because
        // subscribers never receive it through onError.
        if (forceError) {
            throw Exception("FORCED BY TEST: The Backoffice messed up!")
        }

        // Device types are matched by comparing the request's device_type with the type values of
        // DeviceTypes.Mobile and DeviceTypes.HearingAid. Any other value falls through to the
        // IllegalArgumentException at the end.
        return if (request.device_type == DeviceTypes.Mobile.type) {
            // The mobile answer carries the device id currently saved in shared preferences, so it
            // reflects whatever the app has stored locally at the moment of the call. The other
            // fields are fixed.
            Observable.just(
                DeviceResponse(
                    DeviceDataResponse(
                        InjectorHolder.injector.sharedPreferencesService.getPreferences().data.deviceId,
                        DeviceTypes.Mobile.type,
                        "2.0",
                        1234,
                        "Shiny Model",
                        "Great Name",
                        "Cool Product",
                        "",
                        "1.0",
                        "Google",
                        null
                    )
                )
            )
        } else if (request.device_type == DeviceTypes.HearingAid.type) {
            // Only the exact string "left" picks this branch. "right", null, or a different
            // spelling such as "Left" all get the second record.
            if (request.hearing_aid_orientation == "left") {
                // The left record and the right record share the same first string and model
                // fields. They differ only in the fourth number (7777007 here) and in the eighth
                // string.
                Observable.just(
                    DeviceResponse(
                        DeviceDataResponse(
                            "1234325234",
                            DeviceTypes.HearingAid.type,
                            "2.0",
                            7777007,
                            "L200B",
                            "Tests CORE",
                            "CORE",
                            "19-123432",
                            "1.0",
                            "Intricon",
                            null
                        )
                    )
                )
            } else {
                // This record uses 8888088, the value the fitting-store overload names
                // secondEarId, so a fitting stored under that id gets its own fixed answer there.
                Observable.just(
                    DeviceResponse(
                        DeviceDataResponse(
                            "1234325234",
                            DeviceTypes.HearingAid.type,
                            "2.0",
                            8888088,
                            "L200B",
                            "Tests CORE",
                            "CORE",
                            "23-0948593",
                            "1.0",
                            "Intricon",
                            null
                        )
                    )
                )
            }
        } else {
            // Thrown synchronously like the forced error above, with the unknown type included in
            // the message. For example, a device_type that is neither the mobile type nor the
            // hearing-aid type ends up here.
            throw IllegalArgumentException("Unknown device type of ${request.device_type}")
        }
    }

    /**
     * Answers every device update with a mobile record, whatever the request contains. The request
     * body is ignored, and the path id is copied into the fourth slot.
     */
    override fun update(
        accessToken: String,
        id: Long,
        request: DeviceUpdateRequest
    ): Observable<DeviceResponse> {
        // Because id fills the fourth slot, calling update with id 42 returns a record whose
        // fourth value is 42. The remaining fields mirror the mobile branch of store, apart from
        // the last argument, which is set here and null there.
        return Observable.just(
            DeviceResponse(
                DeviceDataResponse(
                    InjectorHolder.injector.sharedPreferencesService.getPreferences().data.deviceId,
                    DeviceTypes.Mobile.type,
                    "2.0",
                    id,
                    "Shiny Model",
                    "Great Name",
                    "Cool Product",
                    "",
                    "1.0",
                    "Google",
                    "P00SSHHTT00KK##NN"
                )
            )
        )
    }

    override fun update(
        accessToken: String,
        id: Long,
        req: UpdateCustomerRequest
    ): Observable<UpdateCustomerResponse> {
        TODO("Not yet implemented")
    }

    /**
     * Stores a hearing test result and answers with a fixed result id and fixed left and right
     * severity levels, independent of the measurements sent.
     */
    override fun store(
        accessToken: String,
        id: Long,
        request: DallaLinResultStoreRequest
    ): Observable<DallaLinResultStoreResponse> {
        // Only the audiogram measurements come back from the request; they are read through
        // request.hearing_test_result. The severity strings are fixed, so they never reflect the
        // submitted data.
        return Observable.just(
            DallaLinResultStoreResponse(
                DallaLinResultResponseBody(
                    id = "HASHY_98765",
                    severity_level = SeverityLevel(
                        orientation_left = "moderate_severe",
                        orientation_right = "severe"
                    ),
                    audiogram_measurements = request.hearing_test_result.audiogram_measurements
                )
            )
        )
    }

    /**
     * Stores a fitting and answers with a completed fitting whose type is inferred from the
     * request, with a prescription freshly parsed from the JSON in getPrescription.
     */
    override fun store(
        accessToken: String,
        id: Long,
        request: FittingStoreRequest
    ): Observable<FittingStoreResponse> {
        // This is kept as an Int and converted with toLong in the comparisons below, because
        // Kotlin does not allow == between a Long and an Int.
        val secondEarId = 8888088
        // The fitting type starts as auto. The two checks below can replace it, and the later
        // check wins.
        var fittingType = FittingType.auto

        // A parent fitting id marks the fitting as self.
        if (request.parent_fitting_id != null) {
            fittingType = FittingType.self
        }

        // Non-empty survey responses mark the fitting as pro and override self. For example, a
        // request with parent_fitting_id 5 and two survey responses ends as pro, while one with
        // parent_fitting_id 5 and an empty or null list stays self.
        if (!request.survey_responses.isNullOrEmpty()) {
            fittingType = FittingType.pro
        }

        // A null session id becomes the empty string, so the response never carries a null
        // session.
        val sessionId = request.session_id ?: ""

        // The first two branches give fixed fitting ids (712222287 and 812222287) for the two
        // hearing-aid numbers that store returns. Any other id gets a random fitting id.
        return if (id == 7777007L) {

            // The parent fitting id is passed through unchanged, and the type is sent as the
            // enum's name.
            Observable.just(
                FittingStoreResponse(
                    FittingStoreResponseData(712222287, sessionId, 7777007, "completed", fittingType.name, getPrescription(), request.parent_fitting_id)
                )
            )
        } else if (id == secondEarId.toLong()) {
            // Same as the first branch, but for the secondEarId device. It uses the second fixed
            // fitting id.
            Observable.just(
                FittingStoreResponse(
                    FittingStoreResponseData(
                        812222287,
                        sessionId,
                        secondEarId.toLong(),
                        "completed",
                        fittingType.name,
                        getPrescription(),
                        request.parent_fitting_id
                    )
                )
            )
        } else {
            // The fitting id comes from Math.abs of a random Long, so repeated calls give
            // different ids. The third argument is secondEarId, not the id that was passed in.
            Observable.just(
                FittingStoreResponse(
                    FittingStoreResponseData(Math.abs(Random.nextLong()), sessionId, secondEarId.toLong(), "completed", fittingType.name, getPrescription(), request.parent_fitting_id)
                )
            )
        }
    }

    /**
     * Storing a pro fitting session always answers with an empty list, whatever the customer id or
     * request contains.
     */
    override fun store(
        accessToken: String,
        customerId: Long,
        request: ProFittingSessionStoreRequest
    ): Observable<ProFittingSessionStoreResponse> {
        return Observable.just(
            ProFittingSessionStoreResponse(
                emptyList()
            )
        )
    }

    /**
     * Builds the single identity used by login and identities. The given string becomes the
     * identity value, the id is always 1, and the creation date is fixed.
     */
    private fun testIdentity(identity: String) = Identity(
        1,
        identity,
        "email",
        null,
        DeviceJsonConverter.dateFormat.parse("2021-06-23T15:18:25.000000Z"),
        null
    )

    /**
     * Parses the inline JSON into a Prescription with Gson on every call, so each fitting response
     * gets its own instance. Gson matches the JSON keys to Prescription's fields, so renaming a
     * field without matching the key leaves that field at its default with no error.
     */
    private fun getPrescription(): Prescription {
        // The JSON holds four programs, numbered 0 to 3. Each has the same eight compression
        // channels and twelve EQ bands. Program 0 uses an adaptive super cardioid mic and programs
        // 1 and 2 use omni. Program 2 lowers the 250, 500 and 1000 Hz bands to 0, 0 and 8 dB.
        // Program 3 uses a fixed hyper cardioid mic with noise reduction at -13 dB instead of -7.
        return Gson().fromJson(
            """{
      "programs": [
        {
          "compression_channels": [
            {
              "channel_number": 1,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 2,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 3,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 4,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 22
            },
            {
              "channel_number": 5,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 18
            },
            {
              "channel_number": 6,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 20
            },
            {
              "channel_number": 7,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 26
            },
            {
              "channel_number": 8,
              "compressors": [
                {
                  "ratio_to_one": 2.5,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 28
            }
          ],
          "eq": [
            {
              "frequency_in_hz": 250,
              "volume_in_db": 4
            },
            {
              "frequency_in_hz": 500,
              "volume_in_db": 8
            },
            {
              "frequency_in_hz": 1000,
              "volume_in_db": 12
            },
            {
              "frequency_in_hz": 1500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 2000,
              "volume_in_db": 22
            },
            {
              "frequency_in_hz": 2500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 3000,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 3500,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 4250,
              "volume_in_db": 34
            },
            {
              "frequency_in_hz": 5250,
              "volume_in_db": 36
            },
            {
              "frequency_in_hz": 6250,
              "volume_in_db": 32
            },
            {
              "frequency_in_hz": 7250,
              "volume_in_db": 28
            }
          ],
          "feedback_cancellation_enabled": true,
          "master_volume_in_db": 47,
          "mic_direction": "adaptive super cardioid",
          "noise_reduction_in_db": -7,
          "program_number": 0
        },
        {
          "compression_channels": [
            {
              "channel_number": 1,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 2,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 3,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 4,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 22
            },
            {
              "channel_number": 5,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 18
            },
            {
              "channel_number": 6,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 20
            },
            {
              "channel_number": 7,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 26
            },
            {
              "channel_number": 8,
              "compressors": [
                {
                  "ratio_to_one": 2.5,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 28
            }
          ],
          "eq": [
            {
              "frequency_in_hz": 250,
              "volume_in_db": 4
            },
            {
              "frequency_in_hz": 500,
              "volume_in_db": 8
            },
            {
              "frequency_in_hz": 1000,
              "volume_in_db": 12
            },
            {
              "frequency_in_hz": 1500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 2000,
              "volume_in_db": 22
            },
            {
              "frequency_in_hz": 2500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 3000,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 3500,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 4250,
              "volume_in_db": 34
            },
            {
              "frequency_in_hz": 5250,
              "volume_in_db": 36
            },
            {
              "frequency_in_hz": 6250,
              "volume_in_db": 32
            },
            {
              "frequency_in_hz": 7250,
              "volume_in_db": 28
            }
          ],
          "feedback_cancellation_enabled": true,
          "master_volume_in_db": 47,
          "mic_direction": "omni",
          "noise_reduction_in_db": -7,
          "program_number": 1
        },
        {
          "compression_channels": [
            {
              "channel_number": 1,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 2,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 3,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 4,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 22
            },
            {
              "channel_number": 5,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 18
            },
            {
              "channel_number": 6,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 20
            },
            {
              "channel_number": 7,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 26
            },
            {
              "channel_number": 8,
              "compressors": [
                {
                  "ratio_to_one": 2.5,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 28
            }
          ],
          "eq": [
            {
              "frequency_in_hz": 250,
              "volume_in_db": 0
            },
            {
              "frequency_in_hz": 500,
              "volume_in_db": 0
            },
            {
              "frequency_in_hz": 1000,
              "volume_in_db": 8
            },
            {
              "frequency_in_hz": 1500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 2000,
              "volume_in_db": 22
            },
            {
              "frequency_in_hz": 2500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 3000,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 3500,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 4250,
              "volume_in_db": 34
            },
            {
              "frequency_in_hz": 5250,
              "volume_in_db": 36
            },
            {
              "frequency_in_hz": 6250,
              "volume_in_db": 32
            },
            {
              "frequency_in_hz": 7250,
              "volume_in_db": 28
            }
          ],
          "feedback_cancellation_enabled": true,
          "master_volume_in_db": 47,
          "mic_direction": "omni",
          "noise_reduction_in_db": -7,
          "program_number": 2
        },
        {
          "compression_channels": [
            {
              "channel_number": 1,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 2,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 3,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 16
            },
            {
              "channel_number": 4,
              "compressors": [
                {
                  "ratio_to_one": 3.33,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 22
            },
            {
              "channel_number": 5,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 18
            },
            {
              "channel_number": 6,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 20
            },
            {
              "channel_number": 7,
              "compressors": [
                {
                  "ratio_to_one": 2.86,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 26
            },
            {
              "channel_number": 8,
              "compressors": [
                {
                  "ratio_to_one": 2.5,
                  "threshold_in_db": 50
                }
              ],
              "maximum_power_output_in_db": 28
            }
          ],
          "eq": [
            {
              "frequency_in_hz": 250,
              "volume_in_db": 4
            },
            {
              "frequency_in_hz": 500,
              "volume_in_db": 8
            },
            {
              "frequency_in_hz": 1000,
              "volume_in_db": 12
            },
            {
              "frequency_in_hz": 1500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 2000,
              "volume_in_db": 22
            },
            {
              "frequency_in_hz": 2500,
              "volume_in_db": 20
            },
            {
              "frequency_in_hz": 3000,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 3500,
              "volume_in_db": 28
            },
            {
              "frequency_in_hz": 4250,
              "volume_in_db": 34
            },
            {
              "frequency_in_hz": 5250,
              "volume_in_db": 36
            },
            {
              "frequency_in_hz": 6250,
              "volume_in_db": 32
            },
            {
              "frequency_in_hz": 7250,
              "volume_in_db": 28
            }
          ],
          "feedback_cancellation_enabled": true,
          "master_volume_in_db": 47,
          "mic_direction": "fixed hyper cardioid",
          "noise_reduction_in_db": -13,
          "program_number": 3
        }
      ],
      "prompt_settings": {
        "tone_frequency_in_hz": 1000,
        "tone_volume_in_db": 60
      }
    }""",
            Prescription::class.java
        )
    }
}
