package app.screens2

/**
 * Where the customer details screen is opened from: the hearing test before personalising the
 * aids, or the settings.
 */
enum class CustomerEditFlow {
    Personalizing,
    Settings
}
