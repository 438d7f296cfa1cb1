/*
 * Wraps a list of AudiogramMeasurement values as one request body object.
 */
package com.lorlerio.core.http.api

data class DallaLinResultStoreRequestBody(val audiogram_measurements: List<AudiogramMeasurement>)
