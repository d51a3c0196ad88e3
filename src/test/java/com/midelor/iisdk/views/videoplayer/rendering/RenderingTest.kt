/*
 * Checks the renderer, the video player and the meshes that draw video onto tracked pictures.
 * playingVideo() makes every MediaPlayer created afterwards report a 1600x900 frame, loads the
 * sample clip and waits for PLAYING, so mesh sizes can be traced from a known 16:9 ratio. The
 * renderer test follows the order a frame needs: initRendering, setTrackingManager and
 * updateViewSize, then the passes between beginRendering and endRendering. Private fields are read
 * with ReflectionHelpers where a result has no accessor.
 */
package com.midelor.iisdk.views.videoplayer.rendering

import android.app.Activity
import android.graphics.Rect
import android.media.MediaPlayer
import android.util.Size
import android.util.SizeF
import android.view.View
import com.meltelio.app.freshPhone
import com.meltelio.app.idle
import com.meltelio.app.waitUntil
import com.midelor.iisdk.Constants
import com.midelor.iisdk.control.tracking.TrackingConfiguration
import com.midelor.iisdk.control.tracking.TrackingConfiguration_Local
import com.midelor.iisdk.control.tracking.TrackingEngine
import com.midelor.iisdk.control.tracking.TrackingManager
import com.midelor.iisdk.control.tracking.TrackingManager_Vuforia
import com.midelor.iisdk.views.videoplayer.VideoPlayer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import vuforia.ShadowVuforiaWrapper
import java.nio.FloatBuffer

@RunWith(RobolectricTestRunner::class)
class RenderingTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        freshPhone()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Reads by absolute index, so the buffer's position is unchanged and the whole capacity is
     * read.
     */
    private fun FloatBuffer.values() = FloatArray(capacity()) { get(it) }

    /** A 16:9 clip of the back-end stand-in, downloaded and playing. */
    private fun playingVideo(): VideoPlayer {
        // The listener runs for each MediaPlayer created from now on, giving it a 1600x900 frame
        // size.
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            ReflectionHelpers.setField(shadow, "videoWidth", 1600)
            ReflectionHelpers.setField(shadow, "videoHeight", 900)
        }
        val player = VideoPlayer()
        player.init(activity)
        player.load(Constants.apiURL + "files/videos/sample.mp4")
        // Waits through loading until playback has started.
        waitUntil { player.status == VideoPlayer.MEDIA_STATE.PLAYING }
        return player
    }

    @Test
    fun rendererDrawsEveryPassWithATrackedPictureAndAPlayingVideo() {
        ShadowVuforiaWrapper.acceptKeysForTest()
        val manager = TrackingManager_Vuforia()
        manager.initialize(activity, "KEY")
        manager.configure(activity, TrackingConfiguration(local = TrackingConfiguration_Local(arrayOf("sample"))))
        manager.startCamera()
        manager.startTracking()
        ShadowVuforiaWrapper.cameraSees("pair_sample")
        val target = manager.getVisibleTrackingTargets().single()
        val player = playingVideo()

        val renderer = MideLorRenderer()
        // Nothing can be drawn before initRendering, so the background pass returns false.
        assertFalse(renderer.renderVideoBackground(activity, 1f))
        renderer.initRendering(activity, TrackingEngine.vuforia)
        renderer.setTrackingManager(manager)
        renderer.updateViewSize(Size(360, 640), 0)
        manager.beginRendering()
        // Between beginRendering and endRendering, with a camera image available, the pass draws
        // and returns true.
        assertTrue(renderer.renderVideoBackground(activity, 1f))
        // The 4:3 camera image covers the 360x640 view: 480x640, centred, 60 px cut on each side.
        assertEquals(Rect(-60, 0, 420, 640), ReflectionHelpers.getField<Rect>(renderer, "viewport"))
        renderer.renderScanner(1f)
        renderer.renderSmoke(target, 1f)
        renderer.renderVideoOnTarget(target, player, 1f)
        // Full-screen rendering sizes the video to the view it is given.
        renderer.renderVideoFullScreen(player, View(activity), 1f)
        manager.endRendering()
        assertTrue(player.isPlaying())

        // Without a camera image the last one is used; without any, nothing is drawn.
        manager.stopCamera()
        assertTrue(renderer.renderVideoBackground(activity, 1f))
        // A zero-size info stands for having no camera image at all.
        renderer.setLastVideoBackgroundInfo(TrackingManager.VideoBackgroundInfo(Size(0, 0), Size(0, 0)))
        assertFalse(renderer.renderVideoBackground(activity, 1f))
    }

    @Test
    fun aStoppedVideoPlaysAgain() {
        val player = playingVideo()
        val mediaPlayer: MediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer")
        // As on a phone, a call in a wrong state ends in an error.
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)
        // MediaPlayer cannot start from the stopped state, so with emulation on, play() after
        // stop() reaches STARTED only if the player prepares again first.
        player.stop()
        player.play()
        idle()
        assertEquals(VideoPlayer.MEDIA_STATE.PLAYING, player.status)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).state)
    }

    @Test
    fun meshesHoldTheQuadsOfTheRenderersRules() {
        val quad = QuadMesh()
        // Four corners from -1 to 1, each paired with the texture corner at the same index.
        assertArrayEquals(floatArrayOf(-1f, -1f, 0f, -1f, 1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f), quad.vertices.values(), 0f)
        assertArrayEquals(floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f), quad.texCoords.values(), 0f)

        // The camera image fills part of its texture: 640x480 of 1024x512, upright.
        val background = VideoBackgroundMesh()
        background.update(activity, TrackingManager.VideoBackgroundInfo(Size(640, 480), Size(1024, 512)))
        // 640/1024 = 0.625 and 480/512 = 0.9375, so the coordinates reach only the part of the
        // texture the image fills.
        assertArrayEquals(floatArrayOf(0.625f, 0.9375f, 0f, 0.9375f, 0.625f, 0f, 0f, 0f), background.texCoords.values(), 1e-6f)

        // On a square target a 16:9 video fills it and its sides are cropped to u 0.22..0.78.
        val player = playingVideo()
        val video = VideoQuadMesh()
        // A 0.2 square target gives vertices at ±0.1.
        video.fillVideoOnTarget(player, SizeF(0.2f, 0.2f))
        assertArrayEquals(floatArrayOf(-0.1f, -0.1f, 0f, -0.1f, 0.1f, 0f, 0.1f, -0.1f, 0f, 0.1f, 0.1f, 0f), video.vertices.values(), 1e-6f)
        val crop: FloatArray = ReflectionHelpers.getField(video, "rawTexCoords")
        // Filling the square shows 9/16 = 0.5625 of the video's width, centred: (1 − 0.5625) / 2 =
        // 0.21875 cut on each side, leaving 0.21875..0.78125.
        assertArrayEquals(floatArrayOf(0.21875f, 0f, 0.21875f, 1f, 0.78125f, 0f, 0.78125f, 1f), crop, 1e-6f)

        // Full screen fits the 16:9 video to a portrait view: full width, letterboxed height.
        video.fitVideoOnView(player, Size(900, 1600))
        // At full width 900 px the 16:9 video is 506.25 px tall, and 506.25 / 1600 = 0.31640625 =
        // (900/1600)², the half-height in clip space.
        val y = 900f / 1600f * 900f / 1600f
        assertArrayEquals(floatArrayOf(-1f, -y, 0f, -1f, y, 0f, 1f, -y, 0f, 1f, y, 0f), video.vertices.values(), 1e-6f)
    }
}
