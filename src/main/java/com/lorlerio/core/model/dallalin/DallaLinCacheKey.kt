/*
 * Pairs a test type with a device orientation as DallaLinRepository's cache key.
 */
package com.lorlerio.core.model.dallalin

import com.lorlerio.core.model.aids.DeviceOrientation

data class DallaLinCacheKey(val testType: DallaLinTypeEnum, val orientation: DeviceOrientation)
