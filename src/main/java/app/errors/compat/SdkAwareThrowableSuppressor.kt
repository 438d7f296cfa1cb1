/*
 * Calls Throwable.addSuppressed directly when the Android SDK level is 19 or higher, or cannot be
 * read. Otherwise it falls back to the reflective path in ThrowableSuppressor.
 */
package app.errors.compat

import app.errors.ThrowableSuppressor

@Suppress("syntheticAccessor")
abstract class SdkAwareThrowableSuppressor : ThrowableSuppressor() {
  private fun isSdkAtLeast(version: Int): Boolean {
    val sdkVersion = SdkVersion.sdkInt
    // An unknown level (null) counts as new enough.
    return sdkVersion == null || sdkVersion >= version
  }

  override fun addSuppressed(cause: Throwable, exception: Throwable) {
    @Suppress("NewApi")
    if (isSdkAtLeast(19)) {
      cause.addSuppressed(exception)
    } else {
      super.addSuppressed(cause, exception)
    }
  }

  private object SdkVersion {
    val sdkInt: Int?

    init {
      val value = runCatching {
        Class.forName("android.os.Build\$VERSION")
          .getField("SDK_INT")[null]
      }.getOrNull()

      // A missing field, a non-Int value or a level of zero or below all become null.
      sdkInt = (value as? Int)?.takeIf { it > 0 }
    }
  }
}
