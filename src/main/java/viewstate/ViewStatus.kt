package viewstate

/**
 * What the support screen offers for the customer's fitting.
 */
enum class ViewStatus {
    Request,
    Apply,
    ResetToDefaultProfile,
    Invalid
}
