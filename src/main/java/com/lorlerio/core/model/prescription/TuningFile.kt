/*
 * Pairs a file name with its byte contents, both read-only.
 */
package com.lorlerio.core.model.prescription

import com.lorlerio.core.model.legacy.UByte

class TuningFile(
    val fileName: String,
    val contents: List<UByte>
)
