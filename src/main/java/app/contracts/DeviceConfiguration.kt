package app.contracts

/**
 * A configuration that is sent to an aid as bytes.
 */
interface DeviceConfiguration {
    fun toBytes(): List<UByte>
}
