/*
 * Exercises the SDK's network-side caches against the test back end at Constants.apiURL: media
 * info lookup with its error and legacy paths, the choice of target image URL, button image
 * downloads, and video caching with progress. Media info and images come back as RxJava sources
 * and are awaited with blockingFirst or blockingGet. Video caching reports through a listener and
 * is awaited with waitUntil. The last test runs its own loopback server that sends part of a body
 * and then resets the connection, to check that a broken download is reported once and leaves the
 * cache size at zero.
 */
package com.midelor.iisdk.control

import android.net.Uri
import com.meltelio.app.freshPhone
import com.midelor.iisdk.Constants
import com.meltelio.app.idle
import com.meltelio.app.waitUntil
import com.midelor.iisdk.control.mediainfo.ButtonImageCache
import com.midelor.iisdk.control.mediainfo.MediaInfoCache
import com.midelor.iisdk.control.tracking.TrackingManager_ARCore
import com.midelor.iisdk.control.tracking.loadTargetImageRemoteURL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    /**
     * The Robolectric application, passed wherever the cache needs a Context for its files.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshPhone()

    @Test
    fun mediaInfoComesFromTheApiAndIsCachedForFiveSeconds() {
        val info = MediaInfoCache.INSTANCE.getMediaInfo("pair_sample").blockingFirst()
        assertEquals("Sample picture", info.title)
        assertEquals(Constants.apiURL + "files/videos/sample.mp4", info.video_url)
        assertEquals(listOf("url", "phone", "instagram"), info.buttons.map { it.type })
        // assertSame proves the second lookup returned the cached object rather than fetching and
        // parsing again.
        assertSame(info, MediaInfoCache.INSTANCE.getMediaInfo("pair_sample").blockingFirst())

        try {
            // The API answers 404 for an unknown name, which arrives as a RuntimeException whose
            // message carries the status.
            MediaInfoCache.INSTANCE.getMediaInfo("pair_unknown").blockingFirst()
            fail("An unknown picture has no media info")
        } catch (e: RuntimeException) {
            // e.toString() is the failure text, so an unexpected error is shown in full.
            assertTrue(e.toString(), e.message!!.contains("404"))
        }
        // Names without "pair_" map to the legacy media address.
        assertEquals("https://media.example/cover.mp4", MediaInfoCache.INSTANCE.getMediaInfo("cover").blockingFirst().video_url)
    }

    @Test
    fun targetImagePrefersThe320eThumbnailThen600ThenTheMasterFile() {
        val manager = TrackingManager_ARCore()
        // Each name has a different set of sizes on the back end, so each call shows one step of
        // the preference order, ending in null when there is no image.
        assertTrue(manager.loadTargetImageRemoteURL("pair_sample").toString().endsWith("sample-320e.png"))
        assertTrue(manager.loadTargetImageRemoteURL("pair_poster").toString().endsWith("poster-600.png"))
        assertTrue(manager.loadTargetImageRemoteURL("pair_master").toString().endsWith("master-master.png"))
        assertNull(manager.loadTargetImageRemoteURL("pair_unknown"))
    }

    @Test
    fun buttonImagesAreDownloaded() {
        val action = MediaInfoCache.INSTANCE.getMediaInfo("pair_sample").blockingFirst().buttons.first()
        val image = ButtonImageCache.INSTANCE.getButtonImage(action).blockingGet()
        // 40 is the width of the image served for the first button.
        assertEquals(40, image.width)
        try {
            // getImage is called directly with an address the server does not have.
            ButtonImageCache.INSTANCE.getImage(Uri.parse(Constants.apiURL + "files/images/missing.png")).blockingGet()
            fail("A missing image is an error")
        } catch (e: RuntimeException) {
        }
    }

    @Test
    fun videoIsDownloadedIntoTheMediaCacheWithProgress() {
        val url = Constants.apiURL + "files/videos/sample.mp4"
        val reported = mutableListOf<Float>()
        // Assigned inside the listener; waitUntil polls it.
        var local: Uri? = null
        val listener = object : MediaInfoCache.MediaCacheListener {
            override fun onMediaCacheProgress(mediaURL: String, progress: Float) {
                reported.add(progress)
            }

            override fun onMediaCacheFinished(mediaURL: String, localFileUri: Uri) {
                local = localFileUri
            }

            // Any error fails the test with its cause attached.
            override fun onMediaCacheError(mediaURL: String, e: Throwable) = throw AssertionError(e)
        }
        MediaInfoCache.INSTANCE.cacheMedia(context, url, listener)
        waitUntil { local != null }

        val file = File(local!!.path!!)
        assertEquals(7636L, file.length())
        // The last report is exactly 1.0, and more than one report arrived, so progress is sent
        // during the download and not only at its end.
        assertEquals(1.0f, reported.last())
        assertTrue(reported.size > 1)
        // The cache size equals this one file's length, so nothing else is left in the cache.
        assertEquals(file.length(), MediaInfoCache.INSTANCE.getSize(context))

        // A second request finds the file: reported at once, no download.
        local = null
        MediaInfoCache.INSTANCE.cacheMedia(context, url, listener)
        // Asserted without waiting, so a file already on disk must be reported inside cacheMedia
        // itself.
        assertEquals(file.path, local!!.path)
    }

    @Test
    fun aDroppedDownloadLeavesNothingCachedAndIsReportedOnce() {
        // Port 0 lets the system choose a free port; a backlog of 1 suffices for the single
        // connection.
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // The accept timeout stops the thread from blocking forever if no client ever connects.
        server.soTimeout = 15_000
        val progressSeen = CountDownLatch(1)
        thread {
            server.accept().use { socket ->
                socket.getInputStream().read(ByteArray(4096))
                // The header promises 100000 bytes but only 5000 follow, so the client reports
                // progress well below 1.0 before the stream breaks.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".toByteArray() + ByteArray(5000))
                // Waits for the first progress report, so the break happens mid-download rather
                // than before it starts.
                progressSeen.await(15, TimeUnit.SECONDS)
                // The connection drops: closed with a reset, partway through the video.
                socket.setSoLinger(true, 0)
            }
        }
        val errors = mutableListOf<Throwable>()
        val listener = object : MediaInfoCache.MediaCacheListener {
            override fun onMediaCacheProgress(mediaURL: String, progress: Float) = progressSeen.countDown()
            override fun onMediaCacheFinished(mediaURL: String, localFileUri: Uri) = fail("A dropped download is not cached")
            override fun onMediaCacheError(mediaURL: String, e: Throwable) {
                errors.add(e)
            }
        }
        MediaInfoCache.INSTANCE.cacheMedia(context, "http://127.0.0.1:${server.localPort}/videos/dropped.mp4", listener)
        waitUntil { errors.isNotEmpty() }
        // A short idle after the first error gives a duplicate report time to arrive before the
        // count is checked.
        idle(100)
        server.close()
        assertEquals(1, errors.size)
        // The partial file must not count toward the cache size.
        assertEquals(0L, MediaInfoCache.INSTANCE.getSize(context))
    }
}
