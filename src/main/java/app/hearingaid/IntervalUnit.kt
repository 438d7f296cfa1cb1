package app.hearingaid

/**
 * Units of the heartbeat reminder interval, as the backend names them in reminder.interval.
 */
enum class IntervalUnit(val type: String) {
    Day("day"),
    Week("week"),
    Month("month"),
    Year("year")
}
