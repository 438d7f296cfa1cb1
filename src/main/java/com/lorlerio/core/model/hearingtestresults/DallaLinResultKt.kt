package com.lorlerio.core.model.hearingtestresults

/**
 * File-private tag naming the DallaLinResult model, for log output.
 */
private const val TAG = "DallaLinResult"
