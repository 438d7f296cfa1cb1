/*
 * Runs the hearing aid instruction screens for one side and turns their outcomes into FlowResult
 * values for a handler the caller supplies. present opens the left or right instruction activity
 * and passes the stop action as an extra. The completionHandler and cancellationHandler overloads
 * take the reporting activity or fragment and forward a result. The companion handles a restart
 * request from the setup menu: it optionally confirms with a dialog, then routes the restart
 * through whichever flow the injector holds.
 */
package app.hearingaid

import app.di.InjectorHolder
import app.analytics.AnalyticsEvent
import app.analytics.FlowResult
import app.analytics.StopAction
import app.logging.Logger
import app.setup.SetupMenuFragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.lorlerio.app.R
import com.lorlerio.app.activities.setup.general.AidTypeSelectionActivity
import com.lorlerio.app.activities.setup.hea.HeaLeftInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaRightInstructionActivity
import com.lorlerio.app.interfaces.IHearingAidSetupFlow
import com.lorlerio.core.model.aids.DeviceOrientation

class HearingAidSetupFlowImpl(
        private val deviceOrientation: DeviceOrientation,
        private val stopAction: StopAction,
        private val completionHandler: (result: FlowResult) -> Unit
) : IHearingAidSetupFlow {
    /**
     * Ignores the constructor's stopAction and maps the one passed in: Stop gives FlowResult.Stop
     * and Restart gives FlowResult.Restart.
     */
    override fun cancellationHandler(
            context: SetupMenuFragment,
            stopAction: StopAction
    ) {
        when (stopAction) {
            StopAction.Stop -> completionHandler(FlowResult.Stop)
            StopAction.Restart -> completionHandler(FlowResult.Restart)
        }
    }

    /**
     * The left and right instruction overloads both report Completed, so finishing either side
     * ends the flow the same way.
     */
    override fun completionHandler(context: HeaLeftInstructionActivity) {
        completionHandler(FlowResult.Completed)
    }

    override fun present(context: Context) {
        when (deviceOrientation) {
            // The stop action travels as an extra keyed by the StopAction class's simple name, and
            // the instruction screen finds it under that key.
            DeviceOrientation.left -> context.startActivity(
                Intent(context, HeaLeftInstructionActivity::class.java).putExtra(
                StopAction::class.java.simpleName, stopAction)
            )
            DeviceOrientation.right -> context.startActivity(
                Intent(context, HeaRightInstructionActivity::class.java).putExtra(
                StopAction::class.java.simpleName, stopAction)
            )
        }
    }

    override fun completionHandler(context: HeaRightInstructionActivity) {
        completionHandler(FlowResult.Completed)
    }

    companion object {
        /** The restart under the names the setup sheets call it by. */
        fun start(fragment: SetupMenuFragment, shown: Boolean) = showRestartConfirmation(fragment, shown)
        fun finishFlow(fragment: SetupMenuFragment, shown: Boolean) = showRestartConfirmation(fragment, shown)

        fun showRestartConfirmation(
            instructionContextSheetFragment: SetupMenuFragment,
            shown: Boolean
        ) {
            // When shown is false, the restart begins at once with no dialog. When it is true, the
            // user confirms first, and choosing cancel only dismisses the dialog.
            if (!shown) {
                restartSetupFlow(instructionContextSheetFragment)
            } else {
                AlertDialog.Builder(instructionContextSheetFragment.requireContext())
                        .setTitle(R.string.restart_aid_title)
                        .setMessage(R.string.restart_aid_msg)
                        .setPositiveButton(R.string.dialog_menu_label_yes) { di, _ ->
                            onRestartConfirmed(
                                    instructionContextSheetFragment,
                                    di
                            )
                        }
                        .setNegativeButton(android.R.string.cancel) { di, _ ->
                            onCancelDialog(
                                    di
                            )
                        }
                        .show()
            }
        }

        private fun onCancelDialog(di: DialogInterface) {
            di.cancel()
        }

        private fun onRestartConfirmed(instructionContextSheetFragment: SetupMenuFragment, @Suppress("UNUSED_PARAMETER") di: DialogInterface) {
            restartSetupFlow(instructionContextSheetFragment)
        }

        /**
         * Logs the restart, then hands it to the injector's current flow as a Restart. If no flow
         * is held, the safe call does nothing and no screen opens. Any exception the flow's
         * handler throws, including ones from the service's removal path, is logged and answered
         * by opening aid type selection in a cleared task.
         */
        private fun restartSetupFlow(instructionContextSheetFragment: SetupMenuFragment) {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SetupRestart)

            try {
                InjectorHolder.injector.hearingAidSetupFlow?.cancellationHandler(instructionContextSheetFragment, StopAction.Restart)
            } catch (e: Exception) {
                Logger.log(e.localizedMessage)

                instructionContextSheetFragment.startActivity(Intent(instructionContextSheetFragment.requireContext(), AidTypeSelectionActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }

        }
    }
}
