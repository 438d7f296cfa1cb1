/*
 * Response payload variants; Bytes carries the body as raw bytes.
 */
package app.action

sealed class ResponseBody {
    class Bytes(val data: ByteArray) : ResponseBody()
}
