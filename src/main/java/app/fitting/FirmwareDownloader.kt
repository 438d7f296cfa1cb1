/*
 * Downloads a firmware archive on an IO coroutine and hands it to Rx subscribers as one in-memory
 * stream. downloadFirmware builds a shared observable. When it is subscribed, startDownload turns
 * the string into a URL, and download launches a coroutine that reads the whole body, emits it
 * once and completes, or else emits the failure.
 */
package app.fitting

import android.content.Context
import android.util.Log
import com.lorlerio.core.model.firmware.FirmwareRelease
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.Emitter
import rx.Observable

class FirmwareDownloader(
    private val context: Context
) {

    private var scope: CoroutineScope? = null

    private fun download(emitter: Emitter<InputStream>, url: URL) {
        scope = CoroutineScope(Dispatchers.IO)
        // Cleared once the download has failed
        var success = true
        scope!!.launch {
            val result = runCatching {
                url.openStream().use {
                    // The whole body is read into memory first, so the emitted stream does not
                    // depend on the network connection staying open.
                    val body = it.readBytes()
                    Log.i("AUTOUPDATER", "Downloaded firmware from ${url.toURI()} with size ${body.size}")
                    emitter.onNext(ByteArrayInputStream(body))
                    emitter.onCompleted()
                }
            }
            result.onFailure { success = false }
            // runCatching also catches exceptions thrown by onNext or onCompleted, and those are
            // sent on as onError.
            if (!success || !result.isSuccess) {
                emitter.onError(result.exceptionOrNull())
            }
        }
    }

    private fun startDownload(url: String, emitter: Emitter<InputStream>) {
        download(
            emitter = emitter,
            url = URL(url)
        )
    }

    fun downloadFirmware(release: FirmwareRelease): Observable<InputStream> {
        // This throws at call time when the release has no archive URL, before any observable
        // exists.
        val downloadUrl = release.archive_url ?: throw Exception("Missing archive url for firmware!")
        return Observable.create(
            { startDownload(downloadUrl, it) },
            Emitter.BackpressureMode.LATEST
        ).share()
    }
}
