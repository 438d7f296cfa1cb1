// Stand-in for SweetBlue's read and write requests (SweetBlue is not served).
package com.idevicesinc.sweetblue

import java.util.UUID

/** A request on one characteristic (or on the device itself when uuid is null). */
abstract class BleOp(val uuid: UUID?) {
    var readWriteListener: ReadWriteListener? = null
        private set

    fun setReadWriteListener(listener: ReadWriteListener?): BleOp {
        readWriteListener = listener
        return this
    }
}

/** Reads a characteristic, or the signal strength when made without a uuid. */
class BleRead(uuid: UUID? = null) : BleOp(uuid)

class BleWrite(uuid: UUID) : BleOp(uuid) {
    var bytes: ByteArray = ByteArray(0)
        private set

    fun setBytes(bytes: ByteArray): BleWrite {
        this.bytes = bytes
        return this
    }
}
