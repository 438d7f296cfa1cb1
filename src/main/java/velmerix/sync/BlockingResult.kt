/*
 * One-shot handoff: one thread blocks in awaitResult until another thread sets a result or an
 * error. The condition never closes again, so later waits return at once.
 */
package velmerix.sync

import android.os.ConditionVariable
import io.runtime.velmerix.exception.VelmeRixException

internal class BlockingResult(initialState: Boolean) {
  private var result: Any? = null

  private var error: VelmeRixException? = null

  private val condition = ConditionVariable(initialState)

  fun awaitResult(): Any {
    condition.block()

    val _error = error
    val _result = result
    // An error wins over a result, and a null result throws.
    if (_error != null) {
      throw _error
    }

    if (_result != null) {
      return _result
    }

    throw IllegalStateException("Condition result must not be null.")
  }

  fun setResult(result: Any?) {
    this.result = result
    condition.open()
  }

  fun setError(exception: VelmeRixException) {
    error = exception
    condition.open()
  }
}
