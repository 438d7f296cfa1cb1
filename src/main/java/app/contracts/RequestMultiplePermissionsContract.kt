/*
 * Requests several runtime permissions and reports each one's outcome as a map from permission
 * name to granted flag. Before anything launches, getSynchronousResult checks every permission
 * with ContextCompat and answers at once when all are already granted or none were asked.
 * Otherwise createIntent sends the whole array in a request intent, and parseResult pairs the
 * returned names with their grant codes.
 */
package app.contracts

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat

class RequestMultiplePermissionsContract :
    ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
        companion object {
            internal fun createRequestIntent(input: Array<String>) =
                Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createRequestIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request answers immediately with an empty map, so no intent is ever launched
        // for it.
        if (input.isEmpty()) return SynchronousResult<Map<String, Boolean>>(emptyMap())
        for (permission in input) {
            val isGranted = ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PERMISSION_GRANTED
            // A single missing permission returns null, which makes the whole input array go to
            // the system request, not only the denied entries.
            if (!isGranted) return null
        }
        return SynchronousResult(
            input.associateWith { true }
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A failed or cancelled request, or a missing result intent, yields an empty map rather
        // than entries marked false.
        if (resultCode != RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS") ?: return emptyMap()
        if (permissions == null) return emptyMap()
        // zip stops at the shorter list, so three names with two grant codes give a two-entry map;
        // a repeated name keeps its last value.
        return permissions.asList().zip(
            grantResults.map { it == PERMISSION_GRANTED }
        ).toMap()
    }
}
