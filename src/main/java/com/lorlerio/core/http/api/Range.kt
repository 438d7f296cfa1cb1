/*
 * Three bands, Low, Mid and High, each carrying a lowercase text label.
 */
package com.lorlerio.core.http.api

enum class Range(val label: String) {
    Low("low"),
    Mid("mid"),
    High("high");
}
