package com.lorlerio.core.model.aids.norite24

/**
 * Private top-level, so it is visible only in this file.
 */
private const val TAG = "Norite24Aid"
