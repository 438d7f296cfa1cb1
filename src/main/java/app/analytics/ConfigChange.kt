package app.analytics

/**
 * The configuration changes a push notification can announce; its "type" extra carries the flag
 * of one of them (see app.ui.util.configChangeFlag).
 */
enum class ConfigChange {
    newConfiguration
}
