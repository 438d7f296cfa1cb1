/*
 * Adds a suppressed exception to a Throwable through reflection. It has an effect only where
 * Throwable exposes addSuppressed(Throwable). Both lookups happen once, the first time the private
 * holder object is touched. If no matching method exists, the safe call skips the invoke and
 * nothing happens.
 */
package app.errors

import app.errors.suppression.DefaultSuppressionStrategy
import app.errors.suppression.SuppressionStrategy
import java.lang.reflect.Method

abstract class ThrowableSuppressor {
  open fun addSuppressed(cause: Throwable, exception: Throwable) {
    SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
  }

  open fun createStrategy(): SuppressionStrategy = DefaultSuppressionStrategy()

  private object SuppressedMethods {
    val addSuppressedMethod: Method?
    val getSuppressedMethod: Method?

    init {
      val methods = Throwable::class.java.methods
      var addSuppressed: Method? = null
      var getSuppressed: Method? = null
      // The first matching method of each name wins
      methods.forEach {
        when (it.name) {
          "addSuppressed" -> {
            val parameterTypes = it.parameterTypes
            val parameterType = parameterTypes.singleOrNull()
            // Requires exactly one Throwable parameter, so any other overload with that name is
            // ignored.
            if (addSuppressed == null && parameterType == Throwable::class.java) {
              addSuppressed = it
            }
          }
          "getSuppressed" -> if (getSuppressed == null) getSuppressed = it
        }
      }
      addSuppressedMethod = addSuppressed
      getSuppressedMethod = getSuppressed
    }
  }
}
