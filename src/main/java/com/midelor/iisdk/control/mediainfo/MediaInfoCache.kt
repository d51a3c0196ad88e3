/*
 * Resolves media info for target names and downloads media files into a "media" folder under the
 * app cache directory. getMediaInfo keeps API results in an in-memory map keyed by the id after
 * "pair_". Each cache hit refreshes the entry's timestamp, so an entry expires only after
 * Constants.maxCacheTime without use. cacheMedia returns an existing file at once, or starts an
 * AsyncTask that streams the URL to disk and reports progress, completion or error to a
 * MediaCacheListener. Downloads and lookups share getCacheFileName, so a URL always maps to the
 * same file, and clear empties both the map and the folder.
 */
package com.midelor.iisdk.control.mediainfo

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import com.midelor.iisdk.Constants
import com.midelor.iisdk.control.API
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

class MediaInfoCache {

    companion object {
        val INSTANCE = MediaInfoCache()
    }

    private val mediaUrlFormat = "https://media.example/%s.mp4"
    /**
     * Keyed by the target id without the "pair_" prefix and guarded by this instance's lock,
     * including the write made inside doOnNext.
     */
    private val videoInfos = HashMap<String, CacheEntry>()
    /**
     * Holds URLs with a download task in flight: added in cacheMedia and removed in onPostExecute
     * whether the download succeeded or failed.
     */
    private val videoDownloads = HashSet<String>()

    private inner class CacheEntry(var mediaInfo: MediaInfo) {
        // Set when the entry is created and reset on every cache hit, so an entry's age counts
        // from its last use.
        var date: Date = Date()
    }

    fun clear(context: Context) {
        synchronized(this) {
            videoInfos.clear()
            val folder = this.getCacheFolder(context)
            // listFiles returns null when the folder cannot be read, and the empty array turns
            // that into a no-op.
            for (file in folder.listFiles() ?: emptyArray()) {
                file.delete()
            }
        }
    }

    fun getSize(context: Context): Long {
        val folder = this.getCacheFolder(context)
        var size: Long = 0
        for (file in folder.listFiles() ?: emptyArray()) {
            size += file.length()
        }
        return size
    }

    // Names prefixed with "pair_" are resolved through the API and cached; others map to a legacy media URL.
    @Synchronized
    fun getMediaInfo(targetName: String): Observable<MediaInfo> {
        if (targetName.startsWith("pair_")) {
            // Drops the five-character prefix, so "pair_abc" becomes the id "abc".
            val targetNameId = targetName.substring(5)
            val date = Date()
            val entry = videoInfos[targetNameId]
            // Both times are in milliseconds, so an entry whose age is at least maxCacheTime is
            // fetched again.
            if (entry != null && (date.time - entry.date.time) < Constants.maxCacheTime) {
                entry.date = date
                return Observable.just(entry.mediaInfo)
            } else {
                val observable = API.INSTANCE.interactiveImages.state(targetNameId)
                // The map is written only when the request emits, so a failed request leaves no
                // entry, and concurrent misses each call the API.
                return observable.subscribeOn(Schedulers.io()).doOnNext { info ->
                    synchronized(this) { videoInfos[targetNameId] = CacheEntry(info) }
                }
            }

        } else {
            val url = mediaUrlFormat.format(targetName)
            return Observable.just(MediaInfo.legacy(targetName, url))
        }
    }

    interface MediaCacheListener {
        fun onMediaCacheProgress(mediaURL: String, progress: Float)
        fun onMediaCacheFinished(mediaURL: String, localFileUri: Uri)
        fun onMediaCacheError(mediaURL: String, e: Throwable)
    }

    private inner class MediaCacheTask(private val context: Context, private val listener: MediaCacheListener?) : AsyncTask<String, Float, Uri>() {
        private lateinit var mediaURL: String
        private lateinit var fileName: String
        private var error: Throwable? = null

        override fun doInBackground(vararg urls: String): Uri? {
            mediaURL = urls.first()
            fileName = getCacheFileName(mediaURL)
            val cacheFolder = getCacheFolder(context)
            val file = File(cacheFolder, fileName)
            var connection: HttpURLConnection? = null
            var output: FileOutputStream? = null
            try {
                val url = URL(urls[0])
                connection = url.openConnection() as HttpURLConnection
                val fileLength = connection.contentLength
                val input = BufferedInputStream(connection.inputStream)
                output = FileOutputStream(file)

                var total = 0
                val data = ByteArray(2048)
                // read returns -1 at end of stream, and each chunk is written before the next
                // read.
                var count = input.read(data)
                while (count != -1) {
                    output.write(data, 0, count)
                    // contentLength is -1 when the server sends no length, and progress is then
                    // reported as 0.
                    if (fileLength > 0) {
                        total += count
                        // For example, 4096 of 8192 bytes gives 0.5.
                        this.publishProgress(total.toFloat() / fileLength)
                    }
                    else {
                        this.publishProgress(0f)
                    }
                    count = input.read(data)
                }
                input.close()
                output.close()
                connection.disconnect()
                return Uri.fromFile(file)
            } catch (e: Exception) {
                // Disconnecting closes the input too. A partly written file would later count as
                // cached, so it goes; onPostExecute reports the error.
                output?.close()
                connection?.disconnect()
                file.delete()
                error = e
                return null
            }
        }

        override fun onProgressUpdate(vararg values: Float?) {
            values.firstOrNull()?.let {
                listener?.onMediaCacheProgress(mediaURL, it)
            }
        }

        override fun onPostExecute(result: Uri?) {
            videoDownloads.remove(mediaURL)
            if (result != null) {
                listener?.onMediaCacheFinished(mediaURL, result)
            }
            else {
                // Falls back to a generic Throwable if no exception was recorded.
                listener?.onMediaCacheError(mediaURL, error ?: Throwable("URL not found"))
            }
        }
    }

    fun cacheMedia(context: Context, mediaURL: String, listener: MediaCacheListener?) {
        synchronized(this) {
            val fileName = getCacheFileName(mediaURL)
            val file = File(getCacheFolder(context), fileName)
            // Any existing file counts as complete, which is why a failed download deletes its
            // file.
            if (file.exists()) {
                listener?.onMediaCacheFinished(mediaURL, Uri.fromFile(file))
            }
            else {
                videoDownloads.add(mediaURL)
                MediaCacheTask(context, listener).execute(mediaURL)
            }
        }
    }

    private fun getCacheFolder(context: Context): File {
        val folder = File(context.cacheDir, "media")
        // The result of mkdir is ignored, and the call does nothing when the folder already
        // exists.
        folder.mkdir()
        return folder
    }

    // Cache file name: the URL with every non-alphanumeric character replaced by '_'
    private fun getCacheFileName(mediaURL: String): String {
        return mediaURL.replace("[^A-Za-z0-9]".toRegex(), "_")
    }

}
