package com.lorlerio.core.model.dallalin

/**
 * Separate from DallaLinStateEnum; nothing here converts between them.
 */
enum class DallaLinStatus {
    NoActionTaken,
    Skipped,
    ConfigurationChanged,
    Completed,
    NotSupported,
}
