/*
 * Backs a profile edit screen for the current customer. loadCustomer resets the form, takes the
 * current customer from the repository and copies its sex, birth date and names into live data,
 * which the setters then update from user input. save validates that data, writes it into the held
 * customer and starts a repository save-and-sync. It reports progress through saveStateLiveData
 * and rejected input through validationErrorLiveData. loadCustomer must run before setBirthDate or
 * save, since both dereference the date format or customer it sets. release cancels a running save
 * and drops the progress dialog.
 */
package app.screens2

import com.lorlerio.app.R

import android.app.ProgressDialog
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.Gender
import app.di.Injector
import app.errors.ErrorFormatter
import app.errors.subscribeSafely
import com.lorlerio.core.model.customers.Customer
import java.io.Serializable
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import org.joda.time.DateTime
import rx.Subscription

/**
 * View model for editing the logged in customer's profile.
 */
class CustomerViewModel: ViewModel(), Serializable {

    // *********************************** Internals *******************************************

    private var subscription: Subscription? = null
    /**
     * Set by loadCustomer and cleared by reset. validateAndPopulateCustomer and save assume it is
     * non-null.
     */
    private var customer: Customer? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * Medium date format for the locale of the context given to loadCustomer. setBirthDate parses
     * input with it.
     */
    private var dateFormat: DateFormat? = null


    // *********************************** Data ************************************************

    // Live data of first name
    var firstNameLiveData: MutableLiveData<String> = MutableLiveData()

    // Live data of last name
    var lastNameLiveData: MutableLiveData<String> = MutableLiveData()

    // Live data for gender updates int selection
    var genderLiveData: MutableLiveData<Int> = MutableLiveData()

    // Live data for birth date
    var birthDateLiveData: MutableLiveData<Date> = MutableLiveData()

    // Live data for save state
    var saveStateLiveData: MutableLiveData<CustomerEditState> = MutableLiveData()

    // Live data for validation error
    var validationErrorLiveData: MutableLiveData<ValidationError> = MutableLiveData()


    // *********************************** State tracker ***************************************

    var state: CustomerEditFlow = CustomerEditFlow.Personalizing

    /**
     * The JvmName keeps this setter from clashing on the JVM with the one generated for the public
     * state property, since both would be setState(CustomerEditFlow).
     */
    @JvmName("assignState")
    fun setState(state: CustomerEditFlow) {
        this.state = state
    }


    // *********************************** Validation ******************************************

    private fun validateAndPopulateCustomer(): Boolean {
        var dob = birthDateLiveData.value
        val currentDate = Calendar.getInstance()
        val maxAge = 1
        if (dob != null) {
            val dt = DateTime(dob)
            val dobYear = dt.year().get()

            // Only calendar years are compared. A birth year one before the current year gives
            // diff 1, which is <= maxAge and rejected. Two years before gives 2 and passes,
            // whatever the month and day.
            val diff = currentDate.get(Calendar.YEAR) - dobYear

            // A future date is rejected first. Either rejection clears dob, so the single null
            // check below posts DOBNotValid.
            if (dob.after(currentDate.time)) {
                // Can't set dob to future date
                dob = null
            } else if (diff <= maxAge) {
                // Can't set dob like minors or newborn
                dob = null
            }
        }
        // Also catches a birth date that was never set.
        if (dob == null) {
            validationErrorLiveData.postValue(ValidationError.DOBNotValid)
            return false
        }

        // Gender is held as the checked view id. Anything other than the female or male id, null
        // included, fails validation.
        val genderId = genderLiveData.value

        val gender: String?
        when (genderId) {
            R.id.female -> gender = "female"
            R.id.male -> gender = "male"
            else -> {
                validationErrorLiveData.postValue(ValidationError.GenderNotValid)
                return false
            }
        }

        // Fields are written only after both checks pass, so a failed validation leaves the
        // customer unchanged. Names are copied as held, with no emptiness check.
        customer!!.birth_date = dob
        customer!!.sex = gender
        customer!!.first_name = firstNameLiveData.value
        customer!!.last_name = lastNameLiveData.value

        return true
    }

    /**
     * Only non-null customer fields are pushed into live data. Missing fields keep what reset
     * left: empty names and no date or gender.
     */
    private fun loadCustomerFields(context: Context) {
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(context)

        // Setup initial fields
        val gender = customer!!.sex
        if (gender != null) {
            // Gender.valueOf throws IllegalArgumentException unless the stored sex is exactly the
            // name of a Gender constant.
            setGender(Gender.valueOf(gender))
        }
        val birthDate = customer!!.birth_date
        if (birthDate != null) {
            birthDateLiveData.value = birthDate
        }
        val firstName = customer!!.first_name
        if (firstName != null) {
            firstNameLiveData.value = firstName
        }
        val lastName = customer!!.last_name
        if (lastName != null) {
            lastNameLiveData.value = lastName
        }
    }


    // *********************************** Observables *****************************************

    /**
     * Called whenever saving the customer fails.
     */
    private fun onError(e: Throwable) {
        // postValue delivers the Error state on the main thread, whatever thread the save's error
        // callback runs on.
        ErrorFormatter.handle(e)

        // Update state to error
        saveStateLiveData.postValue(CustomerEditState.Error)
    }


    // *********************************** Actions *********************************************

    fun setProgressVisible(context: Context, visible: Boolean) {
        // Initialize progress dialog if needed
        if (progressDialog == null) {
            // Built once from the first context passed and reused afterwards. It is not
            // cancelable, so it stays up until hidden here or released.
            progressDialog = ProgressDialog(context)
            progressDialog!!.apply {
                setTitle(context.getString(R.string.instruction_loading))
                setMessage(context.getString(R.string.instruction_loading))
                setCancelable(false)
            }
        }

        if (visible) {
            progressDialog?.show()
        } else {
            // Hiding keeps the dialog instance; only release and reset drop the reference.
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        }
    }

    fun setLastName(value: CharSequence) {
        // Names are trimmed before storing, so surrounding whitespace never reaches the customer.
        val lastName = value.toString().trim()
        lastNameLiveData.value = lastName
    }

    fun setFirstName(value: CharSequence) {
        val firstName = value.toString().trim()
        firstNameLiveData.value = firstName
    }

    fun setBirthDate(value: CharSequence) {
        // Input that the format cannot parse makes DateFormat.parse throw ParseException.
        val birthDate = dateFormat!!.parse(value.toString().trim())
        birthDateLiveData.value = birthDate
    }

    fun setGender(gender: Gender) {
        when (gender) {
            // Maps the enum to the view id that validateAndPopulateCustomer maps back to a gender
            // string.
            Gender.female -> genderLiveData.value = R.id.female
            Gender.male -> genderLiveData.value = R.id.male
        }
    }

    /**
     * Load logged in customer
     */
    fun loadCustomer(context: Context) {
        // Reset before any other action
        reset()
        customer = Injector().repositories.customerRepository.currentCustomer
        loadCustomerFields(context)
    }

    fun release() {
        // Cancels a pending save, hides the dialog and drops the dialog reference.
        subscription?.unsubscribe()
        progressDialog?.dismiss()
        progressDialog = null

    }

    /**
     * Clears the form before each load. Birth date and gender get fresh LiveData objects that hold
     * no value, names become empty strings, and the save state returns to Idle.
     */
    fun reset() {

        // Reset live data
        progressDialog = null
        customer = null
        firstNameLiveData.value = ""
        lastNameLiveData.value = ""
        birthDateLiveData = MutableLiveData()
        genderLiveData = MutableLiveData()
        saveStateLiveData.value = CustomerEditState.Idle

        validationErrorLiveData.value = null
    }

    fun save() {
        // Validate input
        if (!validateAndPopulateCustomer()) {
            // A failed check posts Error on top of the specific validation error. A passing one
            // posts Saving before the sync starts.
            saveStateLiveData.postValue(CustomerEditState.Error)
            return
        } else {
            saveStateLiveData.postValue(CustomerEditState.Saving)
        }

        // Sync customer changes
        val repo = Injector().repositories.customerRepository
        // An earlier save still running is cancelled first, so only the latest save can post
        // Updated or Error.
        subscription?.unsubscribe()
        subscription = repo.saveAndSyncCustomer(customer!!, Injector().repositories.customerRepository.firstIdentity).subscribeSafely(onError = {
            onError(it)
        }, onComplete = {
            saveStateLiveData.postValue(CustomerEditState.Updated)
        })
    }

}
