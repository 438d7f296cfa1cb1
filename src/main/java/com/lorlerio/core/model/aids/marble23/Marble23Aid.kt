package com.lorlerio.core.model.aids.marble23

/**
 * Log tag; private, so each file in this package can declare its own.
 */
private const val TAG = "Marble23Aid"
