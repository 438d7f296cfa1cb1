package app.analytics

/** The tabs of the home screens' bottom bar, in the order they are shown. */
enum class Tab {
    Dashboard,
    HearingProfile,
    Support,
    Settings
}
