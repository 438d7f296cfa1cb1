package com.lorlerio.app.viewmodels.setup

/**
 * Where an instruction image sits in its pane.
 */
@Suppress("EnumEntryName")
enum class Placement {
    center,
    bottom
}
