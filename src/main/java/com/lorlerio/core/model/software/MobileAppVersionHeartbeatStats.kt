/*
 * Holds a Long id, marked transient, plus two nullable dates.
 */
package com.lorlerio.core.model.software

import java.util.Date

data class MobileAppVersionHeartbeatStats(
	@Transient var id: Long = 0,
	var check_again_at: Date? = null,
	var last_checked_at: Date? = null
)
