/*
 * Declares a private TAG string constant under JVM class ClearTuningHashAidGroupKt.
 */
@file:JvmName("ClearTuningHashAidGroupKt")

package com.lorlerio.core.model.aids

private const val TAG = "ClearTuningHashAidGroup"
