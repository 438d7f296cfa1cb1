/*
 * Names one ear, left or right.
 */
package com.lorlerio.core.model.aids

enum class DeviceOrientation {
    left,
    right;

    val other: DeviceOrientation
        get() = if (this == DeviceOrientation.left) {
            DeviceOrientation.right
        } else {
            DeviceOrientation.left
        }

    /**
     * Maps to the matching single-ear Orientation, e.g. right to rightEar.
     */
    val orientation: Orientation
        get() = if (this == DeviceOrientation.left) {
            Orientation.leftEar
        } else {
            Orientation.rightEar
        }

}
