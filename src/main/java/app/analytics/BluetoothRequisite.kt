package app.analytics

/**
 * One unmet condition for using the aids, in the groups PrerequisiteChecker orders them by:
 * phone hardware and permissions, the setup steps, the app-update gate and the aid firmware.
 */
sealed class BluetoothRequisite {
    sealed class Hardware : BluetoothRequisite() {
        object Adapter : Hardware()
        object MissingFeature : Hardware()
        object LocationPermission : Hardware()
        object EnableLocation : Hardware()
        object BluetoothDisabled : Hardware()
    }

    sealed class Setup : BluetoothRequisite() {
        object GetStarted : Setup()
        object AidType : Setup()
        object Orientation : Setup()
        object LeftAid : Setup()
        object RightAid : Setup()
        object ExistingFitting : Setup()
        object Measurement : Setup()
    }

    sealed class Gate : BluetoothRequisite() {
        object AppUpdateRequired : Gate()
    }

    sealed class Firmware : BluetoothRequisite() {
        object Update : Firmware()
    }
}
