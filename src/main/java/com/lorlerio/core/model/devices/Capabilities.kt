/*
 * String constants naming device capabilities, placed on a companion object so they are
 * compile-time constants usable without an instance.
 */
package com.lorlerio.core.model.devices

class Capabilities {
    companion object {
        const val streaming = "streaming"
        const val handsFreePhone = "handsfree_phone"
        const val personalization = "personalization"
        const val advancedAudio = "advanced_audio"
        const val appControl = "app_control"
    }
}
