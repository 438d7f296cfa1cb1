package app.screens2

/**
 * The progress of saving the customer's details.
 */
enum class CustomerEditState {
    Idle,
    Saving,
    Updated,
    Error
}
