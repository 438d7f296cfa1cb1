/*
 * Declares only a file-private tag string, BleDeviceWrapper.
 */
package com.lorlerio.core.model.wrappers

private const val TAG = "BleDeviceWrapper"
