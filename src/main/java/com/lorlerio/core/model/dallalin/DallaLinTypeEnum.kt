/*
 * Test kinds; with orientation they form the repository's cache key.
 */
package com.lorlerio.core.model.dallalin

enum class DallaLinTypeEnum {
    Practice,
    Standard
}
