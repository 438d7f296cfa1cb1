package analytics

import app.analytics.BluetoothRequisite

/** The requisites under the groups the location screen names them by. */
object Requisite {
    object Bluetooth {
        val Location get() = BluetoothRequisite.Hardware.EnableLocation
    }
}
