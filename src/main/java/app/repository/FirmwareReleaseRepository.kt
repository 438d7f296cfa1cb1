package app.repository

import app.archive.ZipArchive
import app.di.InjectorHolder
import app.errors.AidErrors
import app.fitting.FirmwareDownloader
import app.stream.ArchiveSourceStream
import android.content.Context
import com.lorlerio.core.http.api.FirmwareReleaseDetailResponse
import com.lorlerio.core.http.api.FirmwareReleasesResponse
import com.lorlerio.core.interfaces.IApi
import com.lorlerio.core.interfaces.IAuthenticatable
import com.lorlerio.core.model.firmware.FirmwareRelease
import java.io.BufferedInputStream
import java.io.InputStream
import rx.Observable

/**
 * Repository that provides access to firmware release metadata and ZIP archives.
 */
class FirmwareReleaseRepository(
    private val api: IApi
) : IAuthenticatable {

    /**
     * Fetches and persists the latest [FirmwareRelease] instance from the remote API
     * for a specified current aid type and version identifier.
     */
    fun fetchLatestRelease(aidType: String, minimumVersion: String)
            : Observable<FirmwareRelease> {

        // The minimum version is sent to the API as the current firmware version.
        return fetchReleases(aidType, minimumVersion)
            .flatMap {
                saveFirstRelease(minimumVersion, it)
            }
    }

    private fun fetchReleases(aidType: String, currentFirmwareVersion: String)
            : Observable<List<FirmwareRelease>> {

        return withAuthentication {
            fetchReleasesList(requestReleases(aidType, currentFirmwareVersion, it))
        }
    }

    private fun requestReleases(aidType: String, currentFirmwareVersion: String, token: String)
            : Observable<FirmwareReleasesResponse> {

        return api.releases(token, aidType, currentFirmwareVersion)
    }

    private fun fetchReleasesList(observable: Observable<FirmwareReleasesResponse>)
            : Observable<List<FirmwareRelease>> {

        return observable.map { FirmwareReleasesResponse.toReleases(it) }
    }

    private fun saveFirstRelease(
        currentFirmwareVersion: String,
        releases: List<FirmwareRelease>?
    ): Observable<FirmwareRelease> {
        // A null or empty list is thrown as UnsupportedError inside flatMap and reaches
        // subscribers as an error.
        if (releases.isNullOrEmpty()) {
            throw AidErrors.UnsupportedError()
        }
        // Only the first release in the list is kept.
        return saveRelease(releases[0])
    }

    private fun saveRelease(release: FirmwareRelease): Observable<FirmwareRelease> {
        val dao = InjectorHolder.injector.appDatabase.firmwareReleaseDao()
        // Clearing first keeps a single cached release, which getLatestRelease then reads back
        // from the database.
        dao.deleteAll()
        dao.insert(release)
        return Observable.just(getLatestRelease())
    }

    /**
     * Clears all cached [FirmwareRelease] instances from the database.
     */
    fun clearAll() {
        InjectorHolder.injector.appDatabase.firmwareReleaseDao().clear()
    }

    /**
     * Clears only the aids update state from the shared preferences.
     */
    fun clearUpdateState() {
        InjectorHolder.injector.sharedPreferencesService.preferences.clearAidsUpdateState()
    }

    override fun isAuthenticationError(e: Throwable): Boolean = super.isAuthenticationError(e)

    fun latestRelease() = getLatestRelease()
    fun clear() = clearAll()
    fun cleanDelete() = clearAll()

    /**
     * Gets the latest firmware version from the database.
     */
    fun getLatestRelease(): FirmwareRelease {
        return InjectorHolder.injector.appDatabase.firmwareReleaseDao().findLatest()!!
    }

    /**
     * Downloads a ZIP archive of firmware binary and parses the release metadata.
     *
     * @return Observable emitting a byte array containing the raw binary reachable under
     *    the release metadata's app field. (Likely a .bin or .enc file)
     */
    fun downloadFirmware(context: Context, release: FirmwareRelease)
            : Observable<ByteArray> {

        // The release from the list is exchanged for its detail before downloading; choosing the
        // app file still uses the release passed in.
        return fetchDetail(release)
            .flatMap { downloadRelease(context, it) }
            .map { openZipStream(it) }
            .map { extractReleaseApp(release, it) }
    }

    private fun fetchDetail(simpleRelease: FirmwareRelease): Observable<FirmwareRelease> = withAuthentication {
        fetchReleaseDetail(requestRelease(simpleRelease, it))
    }

    private fun requestRelease(simpleRelease: FirmwareRelease, accessToken: String)
            : Observable<FirmwareReleaseDetailResponse> {

        return api.release(accessToken, simpleRelease.id)
    }

    private fun fetchReleaseDetail(observable: Observable<FirmwareReleaseDetailResponse>)
            : Observable<FirmwareRelease> {

        return observable.map(::toRelease)
    }

    private fun toRelease(response: FirmwareReleaseDetailResponse): FirmwareRelease {
        return FirmwareReleaseDetailResponse.toAuthenticatedRelease(response)
    }

    private fun downloadRelease(context: Context, release: FirmwareRelease): Observable<InputStream> {
        val downloader = FirmwareDownloader(context)
        return downloader.downloadFirmware(release)
    }

    private fun openZipStream(stream: InputStream): ZipArchive {
        val sourceStream = ArchiveSourceStream(BufferedInputStream(stream))
        return ZipArchive(sourceStream)
    }

    /**
     * The app field of the passed-in release, not of the detail, picks the file to extract.
     */
    private fun extractReleaseApp(release: FirmwareRelease, archive: ZipArchive): ByteArray {
        return extractAppBytes(archive, release.app)
    }

    /**
     * Extracts the required application file from a zip archive.
     *
     * @param archive A zip archive of files to search within. The file name is chosen from the release's app field.
     * @return A byte array with the content of the extracted application file.
     */
    private fun extractAppBytes(archive: ZipArchive, aidType: String): ByteArray {
        // Each known app value maps to one fixed file name; any other value throws, and the
        // download stream errors.
        val appFileName = when (aidType) {
            "GRANITE16" -> "app_update.bin"
            "MARBLE23" -> "SmartAid_sws_hdx.enc"
            else -> {
                archive.close()
                throw Exception("Firmware app not recognized: $aidType")
            }
        }
        // Entries are read in sequence, and those before the matching name are skipped.
        var entry = archive.nextEntry()

        while (entry != null && entry.name != appFileName) {
            entry = archive.nextEntry()
        }

        entry?.let { entry ->
            // Read the content of the matching entry
            try {
                // readBytes reads the entry that nextEntry last returned, which is the matching
                // one.
                val file = archive.readBytes()
                entry.closeEntry()
                return file
            } catch (e: Exception) {
                throw e
            } finally {
                archive.close()
            }
        }

        // The stream ran out without a matching entry, so the archive is closed before failing.
        archive.close()
        throw Exception("Seems like $appFileName wasn't found in the archive!")
    }
}
