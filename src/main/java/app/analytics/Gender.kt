package app.analytics

/**
 * The customer's sex as the backend stores it ("female", "male"); the edit screen maps each to its
 * radio button.
 */
enum class Gender {
    female,
    male
}
