package app.viewmodels

import androidx.lifecycle.ViewModel
import java.io.Serializable

/**
 * Base of the view models that are handed to fragments inside their arguments Bundle, under
 * ViewModelHelper.bundleKey, so they must be Serializable.
 */
abstract class BaseViewModel : ViewModel(), Serializable
