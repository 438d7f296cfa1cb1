package app.viewmodels.support

import app.di.InjectorHolder
import app.viewmodels.BaseViewModel
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import java.io.Serializable

/**
 * Base of the support and device-settings view models: a view model handed to fragments in their
 * Bundle, with the check for the customer's hearing-test results.
 */
abstract class BaseSupportViewModel : BaseViewModel() {

    protected val testChecker = TestResultChecker()

    /**
     * A customer's test results are valid for an orientation when a result for it is stored.
     */
    class TestResultChecker : Serializable {
        fun isValidFor(customer: Customer?, orientation: Orientation): Boolean {
            customer ?: return false
            return InjectorHolder.injector.repositories.dallaLinResultRepository.findLocalResult(customer, orientation) != null
        }
    }
}
