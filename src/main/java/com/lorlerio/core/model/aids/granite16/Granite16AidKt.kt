package com.lorlerio.core.model.aids.granite16

/**
 * File-private name label for the Granite16 aid.
 */
private const val TAG = "Granite16Aid"
