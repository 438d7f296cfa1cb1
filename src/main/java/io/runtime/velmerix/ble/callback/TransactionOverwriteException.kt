package io.runtime.velmerix.ble.callback

/**
 * Thrown when the transaction has been overwritten by another transaction.
 *
 * @param transactionId The ID of the overwritten transaction.
 */
class TransactionOverwriteException(private val transactionId: Int) : Exception("Transaction $transactionId has been overwritten") {
    /**
     * The constructor always sets the message, so this assertion never throws.
     */
    override fun toString(): String = this.message!!
}
