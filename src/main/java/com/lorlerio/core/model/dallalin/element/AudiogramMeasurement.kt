/*
 * Makes the HTTP API's audiogram measurement type available under this package.
 */
package com.lorlerio.core.model.dallalin.element

typealias AudiogramMeasurement = com.lorlerio.core.http.api.AudiogramMeasurement
