/*
 * Records which ears are covered, and derives side flags, lookup keys, a search string and one
 * device side from that.
 */
package com.lorlerio.core.model.aids

enum class Orientation {
    leftEar,
    rightEar,
    both;

    /**
     * Keys are added left first, so both gives left then right.
     */
    fun keys(): List<String> {
        val list = mutableListOf<String>()
        if (includesLeft)
            list += "left"

        if (includesRight)
            list += "right"
        return list
    }

    val includesLeft: Boolean
        get() = this == leftEar || this == both

    val includesRight: Boolean
        get() = this == rightEar || this == both

    val searchFriendly: String
        get() = when(this) {
            leftEar -> "left"
            rightEar -> "right"
            both -> "both"
        }

    /**
     * Only leftEar maps to left; rightEar and both map to right.
     */
    val device: DeviceOrientation
        get() = if (this == leftEar) DeviceOrientation.left else DeviceOrientation.right
}

fun Orientation.getDevice() = device
