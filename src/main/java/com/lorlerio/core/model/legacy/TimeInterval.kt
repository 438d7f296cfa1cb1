/*
 * Pairs an amount with the TimeUnit it is measured in.
 */
package com.lorlerio.core.model.legacy

import java.util.concurrent.TimeUnit

data class TimeInterval(val time: Long, val timeUnit: TimeUnit)
