package dashboard

/**
 * The step the aid dashboard is at; AidDashboardViewModel moves it along and the dashboard
 * fragment reacts to each one.
 */
enum class AidDashboardStatus {
    Loading,
    Connected,
    ReadBattery,
    ReadProgram,
    Error,
    Idle
}
