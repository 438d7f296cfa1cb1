/*
 * Launches a caller-built Intent unchanged and returns the raw result code and returned Intent as
 * an ActivityResult, leaving all interpretation of the result to the caller.
 */
package app.contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class IntentPassthroughContract : ActivityResultContract<Intent, ActivityResult>() {
    companion object;

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
