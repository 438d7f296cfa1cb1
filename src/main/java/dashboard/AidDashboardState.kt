/*
 * Mutable snapshot of the dashboard: its status, starting at Loading, plus the last battery
 * reading, program reading and error, which are all null until set. The dashboard view model edits
 * one instance in place and reposts it.
 */
package dashboard

import com.lorlerio.core.model.aids.AidGroupValue

class AidDashboardState(var state: AidDashboardStatus = AidDashboardStatus.Loading,
                        var batteryValue: AidGroupValue<Float>? = null,
                        var programValue: AidGroupValue<com.lorlerio.core.model.aids.Program>? = null,
                        var error: Throwable? = null) {
    /**
     * Lists the fields in the order state, battery, program, error, separated by commas inside
     * parentheses.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("DashboardVM: aidDashboardModel (")
        builder.append("state=").append(state).append(", ")
        builder.append("battery=").append(batteryValue).append(", ")
        builder.append("program=").append(programValue).append(", ")
        builder.append("error=").append(error).append(")")
        return builder.toString()
    }
}
