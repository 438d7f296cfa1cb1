/*
 * Collects a pro fitting request form (satisfaction, ear, program, issue type, tip types, tinny
 * and muffled flags, phone number) in observable fields and LiveData and submits it as a pro
 * fitting. The expected order is fetchPrescription, then setSurveys, then submit. submit validates
 * and then chains setupTask's self-fitting setup into submitFittingRequest, which sends the
 * fittings plus buildSurveyResponses to the fitting repository. The outcome moves submitState from
 * Awaiting to Submitted and then to Succeeded or Failed, and an analytics event is logged either
 * way. reset returns the form to its defaults so it can be reused.
 */
package app.fitting

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder.injector
import app.viewmodels.BaseViewModel
import app.factory.FittingFactory
import com.lorlerio.app.viewmodels.support.fittings.ISetupSelfFittingsTask
import com.lorlerio.core.errors.ApiError
import com.lorlerio.core.interfaces.IFittableAid
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingSessionGenerator
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.fittings.SurveyResponse
import com.lorlerio.core.model.prescription.codec.Prescription
import app.state.SubmitState
import app.util.ErrorFormatter
import app.util.subscribeBy
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.Subscription
import java.util.Locale

class ProFittingRequestViewModel : BaseViewModel() {

    /**
     * Set only through setOrientation's index. buildSurveyResponses reads it to decide which ear
     * gets the answers.
     */
    private val orientation = ObservableField<Orientation?>()
    /**
     * Defaults to "All Programs", and reset restores the same default.
     */
    val program = ObservableField(programs[0])
    val tinny = ObservableBoolean(false)
    val muffled = ObservableBoolean(false)
    val phoneNumber = ObservableField<String>()
    val satisfaction = MutableLiveData<String>()

    /**
     * Stays null until fetchPrescription stores a value. isValid requires it only when the
     * configured aid type has a readable prescription, so submit may pass null to setupTask.
     */
    private var prescription: AidGroupValue<Prescription>? = null
    /**
     * submit force-unwraps this list, which is only reached because isValid returns false while it
     * is null.
     */
    private var surveys: List<Fitting>? = null
    /**
     * Written only by setPhoneNumber and cleared by reset. When it is non-null it is sent as the
     * "Volume" response.
     */
    private val volume = MutableLiveData<String>()
    private var setupTask: ISetupSelfFittingsTask = SelfFittingsTask()

    private val issueDescription = MutableLiveData<String>()

    val extraNotes = ObservableField("")

    val remarks = ObservableField("")

    /**
     * Defaults to "Sound", which is index 1 of issueTypes.
     */
    val soundIssueType = MutableLiveData(issueTypes[1])

    val showInvalidPhone = MutableLiveData(false)
    val leftTipType = MutableLiveData<String?>()
    val rightTipType = MutableLiveData<String?>()
    /**
     * While it is Submitted, isValid rejects further submits.
     */
    val submitState: MutableLiveData<SubmitState?> = MutableLiveData(SubmitState.Awaiting)
    val error = MutableLiveData<Throwable?>(null)

    /**
     * JvmName keeps these explicit getters from clashing with the JVM getters Kotlin generates for
     * the submitState and error properties.
     */
    @JvmName("submitStateData") fun getSubmitState() = submitState
    @JvmName("errorData") fun getError() = error
    val submitEnabled: ObservableBoolean = ObservableBoolean(true)
    val hintVisibility = ObservableInt(View.GONE)
    val inputEnabled: ObservableBoolean = ObservableBoolean(true)
    private val spinnerVisibility = ObservableInt(View.GONE)

    /**
     * Holds the in-flight submit chain so that success, failure and reset can unsubscribe it.
     */
    private var subscription: Subscription? = null

    fun setSatisfaction(s: String) {
        satisfaction.setValue(s)
    }

    private fun storePrescription(value: AidGroupValue<Prescription>?) {
        // When called inside fetchPrescription's map, a null value throws, and RxJava delivers
        // that exception as an error to the caller's subscriber.
        prescription = value ?: throw Exception("Prescription from aid are null!")
    }

    private fun loadFittableAidGroups(): Observable<AidGroupValue<Prescription>> {
        return injector.hearingAidService.fittableAidGroup
            .flatMap { group -> readPrescriptions(group) }
    }

    private fun readPrescriptions(group: IFittableAidGroup): Observable<AidGroupValue<Prescription>> {
        // Reads each aid's prescription through IFittableAid::readPrescription and combines the
        // results into one AidGroupValue.
        return group.combine(IFittableAid::readPrescription)
    }

    private fun createFittingRequest(list: List<Fitting>): Observable<List<Fitting>> {
        return submitFittingRequest(list)
    }

    private fun onSubmitSuccess(list: List<Fitting>) {
        // An empty list throws here before showSuccess runs, so success is never reported.
        // submitFittingRequest returns an empty list when it cannot build the fitting value.
        validateSurveyList(list)
        showSuccess()
    }

    private fun onSubmitError(e: Throwable) {
        handleError(e)
    }

    private fun handleError(e: Throwable) {
        // An HttpException is converted to ApiError, so analytics and the error LiveData carry the
        // API-level error instead of the raw HTTP exception.
        val error: Throwable = if (e is HttpException) {
            ApiError.from(e)
        } else {
            e
        }

        injector.mixpanelAPI
            .logEvent(
                AnalyticsEvent.ParameterizedEvent.ProFittingError(
                    error = ErrorFormatter.format(error),
                    fileName = e.stackTrace[0]?.fileName,
                    lineNumber = e.stackTrace[0]?.lineNumber
                )
            )

        // postValue lets this run off the main thread, because LiveData delivers the value on the
        // main thread later.
        this.error.postValue(error)

        // Re-enables the form and marks the submit as failed, so the user can retry and isValid no
        // longer sees Submitted.
        spinnerVisibility.set(View.GONE)
        inputEnabled.set(true)
        submitState.postValue(SubmitState.Failed)
        unsubscribeSubscription()
    }

    private fun submitFittingRequest(list: List<Fitting>): Observable<List<Fitting>> {
        val customer = injector.repositories.customerRepository.currentCustomer()
        // This is the configured device orientation, not the form's orientation field. If it is
        // missing, the exception surfaces through the submit chain's error path.
        val orientation = injector.configurationService.orientation
                ?: throw (Exception("Orientation is missing!"))

        val value = try {
            FittingFactory.instance.createAidGroupValue(list)
        } catch (e: Exception) {
            injector.mixpanelAPI
                .logEvent(
                    AnalyticsEvent.ParameterizedEvent.BusinessCaseError(
                        type = "SetupSelfFittingTask!",
                        message = "SetupSelfFittingTask: couldn't find parent id!",
                        location = e.stackTrace[0]?.fileName,
                        lineNumber = e.stackTrace[0]?.lineNumber
                    )
                )

            // An empty list is returned instead of an error. onSubmitSuccess then rejects it by
            // throwing.
            return rx.Observable.just(emptyList())
        }

        // Each call creates a pro fitting with a freshly generated session id, the fitting value,
        // and the current survey answers.
        return injector.repositories.fittingRepository.createFitting(
            customer,
            orientation,
            FittingType.pro,
            null,
            FittingSessionGenerator().generateSessionId(),
            null,
            value,
            buildSurveyResponses()
        )
    }

    private fun showSuccess() {
        injector.mixpanelAPI.logEvent(
            AnalyticsEvent.NamedEvent.ProFittingSubmitted
        )

        submitState.postValue(SubmitState.Succeeded)
        unsubscribeSubscription()
    }

    /**
     * Returns false when a submit is in flight, when no surveys were set, or when the aid type
     * reads prescriptions but none is stored. A missing aid type throws straight to submit's
     * caller instead of going through handleError.
     */
    private fun isValid(): Boolean {
        if (submitState.value == SubmitState.Submitted) return false
        if (surveys == null) return false

        val aidType = injector.configurationService.aidType
            ?: throw Exception("Missing aid type from configuration!")
        if (!aidType.readablePrescription) return true

        if (prescription == null) return false
        return true
    }

    private fun validateSurveyList(list: List<Fitting>) {
        if (list.isEmpty()) {
            throw Exception("Something went wrong submitting the pro fitting request")
        }
    }

    fun setIssueDescription(value: String) {
        // Posts only when the value changes. Because postValue is asynchronous,
        // getIssueDescription may still return the previous value right after this call.
        if (issueDescription.value != value) {
            issueDescription.postValue(value)
        }
    }

    fun getIssueDescription(): String? {
        return issueDescription.value
    }

    /**
     * phoneNumber, extraNotes, remarks, showInvalidPhone, submitEnabled and hintVisibility are not
     * touched here.
     */
    fun reset() {
        unsubscribeSubscription()
        subscription = null

        prescription = null
        surveys = null
        orientation.set(null)
        program.set(programs[0])
        tinny.set(false)
        muffled.set(false)
        volume.postValue(null)
        issueDescription.postValue(null)
        soundIssueType.postValue(issueTypes[1])
        satisfaction.postValue(null)

        leftTipType.postValue(null)
        rightTipType.postValue(null)
        submitState.postValue(SubmitState.Awaiting)
        error.postValue(null)
        inputEnabled.set(true)
        spinnerVisibility.set(View.GONE)
    }

    fun setSurveys(surveys: List<Fitting>?) {
        this.surveys = surveys
    }

    /**
     * Index 0 maps to the left ear, 1 to both, and 2 to the right ear. Any other index leaves the
     * current value unchanged.
     */
    fun setOrientation(i: Int) {
        when (i) {
            0 -> {
                orientation.set(Orientation.leftEar)
            }
            1 -> {
                orientation.set(Orientation.both)
            }
            2 -> {
                orientation.set(Orientation.rightEar)
            }
        }
    }

    /**
     * The text goes into volume, not phoneNumber. Any non-blank input sets showInvalidPhone to
     * true, and blank input leaves it as it is.
     */
    fun setPhoneNumber(s: String) {
        volume.postValue(s)

        if (s.isNotBlank()) {
            showInvalidPhone.postValue(true)
        }
    }

    fun updatePhoneHint() {
        // empty or 5..15 characters counts as a valid phone number
        (phoneNumber.get()?.length == 0 || phoneNumber.get()?.length in 5..15)
            .let { shouldBeDisabled ->
                if (shouldBeDisabled) hintVisibility.set(View.GONE)
                else hintVisibility.set(View.VISIBLE)
                // The value is true when the length is valid and becomes submitEnabled. For
                // example, "" is valid (hint hidden, submit on), "1234" has length 4 and is
                // invalid (hint shown, submit off), and null matches neither test, so it is
                // invalid.
                return@let shouldBeDisabled
            }.let { submitEnabled.set(it) }
    }

    /**
     * When the aid type has no readable prescription, this emits Unit at once and prescription
     * stays null. Otherwise every emitted group value is stored, so the last one wins. A missing
     * aid type throws synchronously.
     */
    fun fetchPrescription(): Observable<Unit> {
        val aidType = injector.configurationService.aidType
            ?: throw (Exception("Missing aid type from configuration!"))
        if (aidType.readablePrescription == false) {
            return rx.Observable.just(Unit)
        }
        return loadFittableAidGroups()
            .map { storePrescription(it) }
    }

    fun submit() {

        // A failed validation goes through handleError, so it logs ProFittingError and ends in the
        // Failed state like any other error.
        if (!isValid()) {
            handleError(Exception("Validation failed"))
            return
        }

        // The form is locked and the spinner shown before subscribing, so input cannot change
        // while the request is running.
        submitState.postValue(SubmitState.Submitted)
        error.postValue(null)
        inputEnabled.set(false)
        spinnerVisibility.set(View.VISIBLE)
        subscription = setupTask.setupSelfFittingsIfNeeded(
            iAidGroupValue = prescription,
            surveys = surveys!!
        )
            .flatMap { createFittingRequest(it) }
            .subscribeBy({ services ->
                onSubmitSuccess(services)
            }, { error ->
                onSubmitError(error)
            })
    }

    /**
     * Each answer that is non-null (and non-blank where checked) becomes a labelled SurveyResponse
     * holding one value. The answers are then split per ear according to the configured and chosen
     * orientation.
     */
    fun buildSurveyResponses(): AidGroupValue<List<SurveyResponse>> {
        val surveys = mutableListOf<SurveyResponse>()

        satisfaction.value?.let {
            surveys.add(SurveyResponse("Satisfaction", listOf(it)))
        }

        orientation.get()?.let {
            // Locale.ROOT keeps the lowercased ear name the same regardless of the device locale.
            surveys.add(
                SurveyResponse("Ear", listOf(it.searchFriendly.lowercase(Locale.ROOT)))
            )
        }

        soundIssueType.value?.let {
            surveys.add(SurveyResponse("Issue Type", listOf(it)))
        }

        program.get()?.let {
            surveys.add(SurveyResponse("Program", listOf(it)))
        }

        volume.value?.let {
            surveys.add(SurveyResponse("Volume", listOf(it)))
        }

        issueDescription.value?.let {
            if (!issueDescription.value.isNullOrBlank()) {
                surveys.add(SurveyResponse("Description", listOf(it)))
            }
        }

        //TODO what if both are blank?
        leftTipType.value?.let {
            if (!leftTipType.value.isNullOrBlank()) {
                surveys.add(SurveyResponse("Left Tip Type", listOf(it)))
            }
        }

        rightTipType.value?.let {
            if (!rightTipType.value.isNullOrBlank()) {
                surveys.add(SurveyResponse("Right Tip Type", listOf(it)))
            }
        }

        // The tinny and muffled flags are sent only when set, always as "True".
        if (tinny.get()) {
            surveys.add(SurveyResponse("Tinny", listOf("True")))
        }

        if (muffled.get()) {
            surveys.add(SurveyResponse("Muffled", listOf("True")))
        }

        phoneNumber.get()?.let {
            if (it.isNotEmpty()) {
                surveys.add(SurveyResponse("Phone Number", listOf(it)))
            }
        }

        val unaffectedResponse = listOf(SurveyResponse("Unaffected", listOf("True")))

        // For example, if the configured orientation is both and the form chose the right ear, the
        // left gets "Unaffected" and the right gets the answers. A left-only configuration sends
        // the answers to the left whatever the form chose.
        return when (injector.configurationService.orientation) {
            Orientation.both -> when (orientation.get()) {
                Orientation.leftEar -> AidGroupValue.both(surveys, unaffectedResponse)
                Orientation.rightEar -> AidGroupValue.both(unaffectedResponse, surveys)
                else -> AidGroupValue.both(left = surveys, right = surveys)
            }
            Orientation.leftEar -> AidGroupValue.left(surveys)
            Orientation.rightEar -> AidGroupValue.right(surveys)
            else -> AidGroupValue.both(left = surveys, right = surveys)
        }
    }

    fun unsubscribeSubscription() {
        // The reference is not cleared here, but reset clears it.
        subscription?.unsubscribe()
    }

    override fun toString(): String {
        return "ProFittingRequestViewModel(" +
                "satisfaction=${satisfaction.value}, " +
                "orientation=${orientation.get()}, " +
                "soundIssueType=${soundIssueType.value}, " +
                "issueDescription=${issueDescription.value}," +
                "program=${program.get()}, " +
                "phoneNumber=${phoneNumber.get()}, " +
                "spinnerVisibility=${spinnerVisibility.get()}, " +
                "leftTipType=${leftTipType.value}, " +
                "rightTipType=${rightTipType.value}, " +
                "submitSuccess=${submitState.value}, " +
                "error=${error.value}" +
                ")"
    }

    companion object {
        /**
         * Index 1 ("Sound") is the default issue type, and index 0 of programs is the default
         * program.
         */
        val issueTypes = listOf("Volume", "Sound", "Noise", "Other")
        val programs = listOf("All Programs", "Automatic", "Quiet", "Conversation", "Restaurant")
    }
}
