/*
 * Plays a video into an OpenGL external texture for rendering. load hands the URL to
 * MediaInfoCache; once the file is cached locally, a MediaPlayer is created and prepared
 * asynchronously. Player callbacks drive status, and because onPrepared and onCompletion both
 * rewind and call play, playback starts on its own and loops. updateVideoData, called with a GL
 * context current, lazily creates the texture and SurfaceTexture and latches the newest frame, and
 * getSurfaceTextureTransformMatrix supplies the matching transform. Most methods lock on the
 * instance, so cache callbacks, player callbacks and render calls run one at a time.
 */
package com.midelor.iisdk.views.videoplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log
import android.view.Surface
import com.midelor.iisdk.control.mediainfo.MediaInfoCache
import javax.microedition.khronos.opengles.GL10

class VideoPlayer : MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    companion object {
        private const val GL_TEXTURE_EXTERNAL_OES = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
    }

    /**
     * Set only by init; load does nothing while this is null.
     */
    private var context: Context? = null
    private var mediaPlayer: MediaPlayer? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null

    /**
     * Identifies the active load; cache callbacks carrying any other URL are ignored, so a newer
     * load or an unload makes older results stale.
     */
    var currentMediaURL: String? = null
        private set

    var loadingProgress = 0
        private set

    var currentPosition = 0
        private set
    var videoDuration = 0
        private set
    var videoHeight = 0
        private set
    var videoWidth = 0
        private set

    /**
     * -1 means no GL texture exists; checkSurfaceTexture allocates one and releaseSurfaceTexture
     * deletes it and restores -1.
     */
    var textureID = -1
        private set

    var status = MEDIA_STATE.NOT_READY
        private set

    /**
     * Must run before load, otherwise load is a no-op; always returns true.
     */
    fun init(context: Context): Boolean {
        this.context = context
        return true
    }

    /**
     * Releases the player first, then the GL texture, which needs the GL context current on the
     * calling thread.
     */
    fun deinit(): Boolean {
        unload()
        releaseSurfaceTexture()
        return true
    }

    /**
     * Every step is guarded or nulls its field, so a second call does nothing more; the next
     * checkSurfaceTexture rebuilds texture, SurfaceTexture and Surface.
     */
    fun releaseSurfaceTexture() {
        synchronized(this) {
            if (textureID != -1) {
                GLES20.glDeleteTextures(1, intArrayOf(textureID), 0)
                textureID = -1
            }
            surface?.release()
            surface = null
            surfaceTexture?.release()
            surfaceTexture = null
        }
    }

    /**
     * The texture uses the external OES target with linear filtering, as SurfaceTexture streams
     * require, and is unbound again afterwards.
     */
    fun checkSurfaceTexture() {
        synchronized(this) {
            if (textureID == -1) {
                val texIds = IntArray(1)
                GLES20.glGenTextures(1, texIds, 0)
                textureID = texIds[0]
                GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureID)
                GLES20.glTexParameterf(
                    GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_MIN_FILTER,
                    GL10.GL_LINEAR.toFloat()
                )
                GLES20.glTexParameterf(
                    GL_TEXTURE_EXTERNAL_OES,
                    GL10.GL_TEXTURE_MAG_FILTER,
                    GL10.GL_LINEAR.toFloat()
                )
                GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, 0)
            }
            // onMediaCacheFinished clears the surface before creating a new player, so this branch
            // runs again and attaches the fresh Surface to that player.
            if (surfaceTexture == null) {
                surfaceTexture = SurfaceTexture(textureID)
                surface = Surface(surfaceTexture)
                mediaPlayer?.setSurface(surface)
            }
        }
    }

    /**
     * unload runs first, so any earlier player is released. For example, load(A) followed by
     * load(B): when A's cache callback later arrives, A differs from currentMediaURL and is
     * dropped.
     */
    fun load(videoURL: String) {
        synchronized(this) {
            unload()
            val ctx = context
            if (ctx != null) {
                currentMediaURL = videoURL
                status = MEDIA_STATE.LOADING
                loadingProgress = 0

                MediaInfoCache.INSTANCE.cacheMedia(ctx, videoURL, object: MediaInfoCache.MediaCacheListener {
                    // progress is a fraction; 0.375 becomes 37 because toInt truncates.
                    override fun onMediaCacheProgress(mediaURL: String, progress: Float) {
                        synchronized(this@VideoPlayer) {
                            if (mediaURL == currentMediaURL) {
                                // convert progress to 0-100
                                loadingProgress = (progress * 100).toInt()
                            }
                        }
                    }

                    override fun onMediaCacheFinished(mediaURL: String, localFileUri: Uri) {
                        synchronized(this@VideoPlayer) {
                            if (mediaURL == currentMediaURL) {
                                Log.d("LP", "Playing ${localFileUri.path}")
                                // Dropping the old surface forces checkSurfaceTexture to create a
                                // new Surface and bind it to the player built below.
                                releaseSurfaceTexture()

                                try {
                                    // If any step throws, status becomes ERROR, while the player
                                    // created so far remains in mediaPlayer for unload to release.
                                    mediaPlayer = MediaPlayer()
                                    mediaPlayer?.setDataSource(ctx, localFileUri)
                                    mediaPlayer?.prepareAsync()
                                    mediaPlayer?.setOnPreparedListener(this@VideoPlayer)
                                    mediaPlayer?.setOnCompletionListener(this@VideoPlayer)
                                    mediaPlayer?.setOnErrorListener(this@VideoPlayer)
                                    mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                }
                                catch (e: Exception)
                                {
                                    Log.e("LP", "Error while creating the MediaPlayer: $e")
                                    status = MEDIA_STATE.ERROR
                                }
                            }
                        }
                    }

                    // ERROR makes readyToPlay false, so play, pause, stop and seekTo do nothing
                    // until a new load.
                    override fun onMediaCacheError(mediaURL: String, e: Throwable) {
                        synchronized(this@VideoPlayer) {
                            if (mediaURL == currentMediaURL) {
                                status = MEDIA_STATE.ERROR
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * stop can throw when the player is in a state that forbids it; catching it lets release still
     * run. Clearing the URL also makes pending cache callbacks ignored.
     */
    fun unload() {
        synchronized(this) {
            try {
                mediaPlayer?.stop()
            }
            catch (e: Exception)
            {
                Log.e("LP", "Could not stop playback")
            }

            mediaPlayer?.release()
            mediaPlayer = null
            currentMediaURL = null
            status = MEDIA_STATE.NOT_READY
        }
    }

    /**
     * Acts only when a player exists, status is neither NOT_READY nor ERROR, and the player is not
     * already playing.
     */
    fun play() {
        synchronized(this) {
            mediaPlayer?.let {
                if (readyToPlay() && !it.isPlaying) {
                    if (status == MEDIA_STATE.STOPPED) {
                        // A stopped player must be prepared again before it starts; onPrepared
                        // then plays it.
                        try {
                            it.prepareAsync()
                            status = MEDIA_STATE.LOADING
                        }
                        catch (e: Exception)
                        {
                            Log.e("LP", "Could not prepare playback")
                        }
                        return
                    }
                    // A finished video is rewound so it restarts from the beginning.
                    if (status == MEDIA_STATE.REACHED_END) {
                        seekTo(0)
                    }

                    // Dimensions and duration are taken from the prepared source here, so they
                    // stay 0 until the first play.
                    videoWidth = it.videoWidth
                    videoHeight = it.videoHeight
                    videoDuration = it.duration
                    currentPosition = 0

                    try {
                        it.start()
                    }
                    catch (e: Exception)
                    {
                        Log.e("LP", "Could not start playback")
                    }

                    status = MEDIA_STATE.PLAYING
                }
            }
        }
    }

    /**
     * Status PAUSED still counts for isPlaying, so updateVideoData keeps latching frames while
     * paused.
     */
    fun pause() {
        synchronized(this) {
            mediaPlayer?.let {
                if (readyToPlay() && it.isPlaying) {
                    try {
                        it.pause()
                    }
                    catch (e: Exception)
                    {
                        Log.e("LP", "Could not pause playback")
                    }
                    status = MEDIA_STATE.PAUSED
                }
            }
        }
    }

    /**
     * After this, play takes its STOPPED branch and re-prepares instead of starting directly.
     */
    fun stop() {
        synchronized(this) {
            if (readyToPlay()) {
                try {
                    mediaPlayer?.stop()
                }
                catch (e: Exception)
                {
                    Log.e("LP", "Could not stop playback")
                }

                status = MEDIA_STATE.STOPPED
            }
        }
    }

    /**
     * True for every state except NOT_READY and ERROR, including LOADING.
     */
    private fun readyToPlay(): Boolean {
        synchronized(this) {
            return status != MEDIA_STATE.NOT_READY && status != MEDIA_STATE.ERROR
        }
    }

    /**
     * Unlike MediaPlayer.isPlaying, a paused video also counts as playing.
     */
    fun isPlaying(): Boolean {
        synchronized(this) {
            return status == MEDIA_STATE.PLAYING || status == MEDIA_STATE.PAUSED
        }
    }

    fun isLoading(): Boolean {
        synchronized(this) {
            return status == MEDIA_STATE.LOADING
        }
    }

    /**
     * Does nothing unless PLAYING or PAUSED; may create the GL texture, and updateTexImage needs
     * the texture's context, so call it on the GL thread.
     */
    fun updateVideoData() {
        synchronized(this) {
            if (isPlaying()) {
                checkSurfaceTexture()

                try {
                    surfaceTexture?.updateTexImage()
                }
                catch (e: RuntimeException)
                {
                    Log.e("LP", "Error updating texture image")
                }

                // Falls back to 0 when no player exists.
                currentPosition = mediaPlayer?.currentPosition ?: 0
            }
        }
    }

    /**
     * Ignored while NOT_READY or ERROR; failures are only logged.
     */
    fun seekTo(position : Int) {
        synchronized(this) {
            if (readyToPlay()) {
                try {
                    mediaPlayer?.seekTo(position)
                }
                catch (e: Exception)
                {
                    Log.e("LP", "Could not seek to position")
                }
            }
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        // Buffering progress is not tracked
    }

    /**
     * REACHED_END lets play, which sees a stopped-at-end player, rewind and start again, so the
     * video loops.
     */
    override fun onCompletion(mp: MediaPlayer) {
        status = MEDIA_STATE.REACHED_END
        seekTo(0)
        play()
    }

    /**
     * Not synchronized; fills mtx, which must hold 16 floats, with the transform of the last
     * latched frame, and leaves it untouched when no SurfaceTexture exists.
     */
    fun getSurfaceTextureTransformMatrix(mtx: FloatArray) {
        surfaceTexture?.getTransformMatrix(mtx)
    }

    /**
     * Also reached after play re-prepares a stopped player, so that path resumes playback too.
     */
    override fun onPrepared(mediaplayer: MediaPlayer) {
        status = MEDIA_STATE.READY
        seekTo(0)
        play()
    }

    /**
     * Only errors from the current player set ERROR and count as handled; errors from any other
     * player return false, leaving them unhandled.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (mp == mediaPlayer) {
            status = MEDIA_STATE.ERROR
            return true
        }
        return false
    }

    /**
     * readyToPlay groups every state except NOT_READY and ERROR, and isPlaying groups PLAYING with
     * PAUSED.
     */
    enum class MEDIA_STATE {
        REACHED_END,
        PAUSED,
        STOPPED,
        PLAYING,
        READY,
        LOADING,
        NOT_READY,
        ERROR
    }
}
