package app.base

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen. Its lifecycle is what app.rx.bind ends subscriptions on.
 */
abstract class RxActivity : AppCompatActivity() {

    /**
     * Asks to confirm: title and message, a button labelled positiveLabel for confirmCallback and
     * a cancel button for cancelCallback. tag is not shown.
     */
    abstract fun showConfirmDialog(
        tag: CharSequence,
        title: CharSequence,
        message: CharSequence,
        positiveLabel: CharSequence?,
        confirmCallback: ((dialog: DialogInterface) -> Unit)?,
        cancelCallback: ((dialog: DialogInterface) -> Unit)?
    )
}
