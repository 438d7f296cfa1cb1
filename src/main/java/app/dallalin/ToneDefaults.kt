package app.dallalin

/** The tone test's constants under the name the debug analysers read them by. */
object ToneDefaults {
    fun duration() = ToneTestConstants.toneDuration
}
