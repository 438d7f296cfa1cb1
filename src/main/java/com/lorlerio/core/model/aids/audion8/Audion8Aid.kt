package com.lorlerio.core.model.aids.audion8

/**
 * Log tag, visible only inside this file.
 */
private const val TAG = "Audion8Aid"
