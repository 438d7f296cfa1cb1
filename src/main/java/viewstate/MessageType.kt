package viewstate

/**
 * Which message the support screen shows about the fitting.
 */
@Suppress("EnumEntryName")
enum class MessageType {
    open,
    two_week_trial,
    missing_test_result,
    no_internet_connection,
    completed,
    none,
    error
}
