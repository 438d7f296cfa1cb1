/*
 * Holds either a raw byte list or a list of tuning files; the private constructor makes callers
 * use one of the two factories, and each factory sets its own field and leaves the other null.
 */
package com.lorlerio.core.model.prescription

import com.lorlerio.core.model.legacy.UByte

class AidConfiguration private constructor(
    var bytes: List<UByte>? = null,
    var tuningFiles: List<TuningFile>? = null,
){
    companion object {
        fun createWithBytes(bytes: List<UByte>): AidConfiguration {
            return AidConfiguration(
                bytes=bytes,
                tuningFiles=null
            )
        }

        fun createWithTuningFiles(tuningFiles: List<TuningFile>): AidConfiguration {
            return AidConfiguration(
                bytes=null,
                tuningFiles=tuningFiles
            )
        }
    }
}
