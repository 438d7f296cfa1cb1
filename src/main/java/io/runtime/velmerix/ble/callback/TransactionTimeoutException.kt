package io.runtime.velmerix.ble.callback

import java.util.concurrent.TimeoutException

/**
 * Thrown when the transaction timeout period has elapsed before a response was received.
 *
 * @param transactionId The ID of the timed out transaction.
 */
class TransactionTimeoutException(private val transactionId: Int) : TimeoutException("Transaction $transactionId timed out without receiving a response") {
    /**
     * Extends TimeoutException so generic timeout handlers also catch it. The constructor always
     * sets the message.
     */
    override fun toString(): String = this.message!!
}
