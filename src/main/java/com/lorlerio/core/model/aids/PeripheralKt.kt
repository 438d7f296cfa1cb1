/*
 * Holds a file-private tag string constant.
 */
package com.lorlerio.core.model.aids

private const val TAG = "Peripheral"
