package app.analytics

import com.lorlerio.app.R

/**
 * How a setup flow ends when the user stops it. Put into intents under its simple class name.
 * row is the label of the sheet entry that offers it, column the id of its button: the one
 * SetupMenuFragment binds to cancelling the flow, or to the restart confirmation.
 */
enum class StopAction(val row: Int, val column: Int) {
    Stop(R.string.cancel, R.id.cancel_button_setup),
    Restart(R.string.menu_restart, R.id.info_button);

    fun labelRes(): Int = row

    fun actionRes(): Int = column

    /**
     * The stop instruction sheet's cancel entry, which forgets the chosen aid type and goes back.
     */
    fun resourceId(): Int = R.id.stop_cancel
}
