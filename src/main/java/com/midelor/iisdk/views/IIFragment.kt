/*
 * Hosts the AR screen, whose lifecycle drives a tracking manager, a GLSurfaceView and a video
 * player. startAR picks and sets up the engine once, so the licence and configuration count only
 * if they are set before it runs; onResume and onPause start and stop the camera and tracking.
 * Each GL frame draws the camera picture plus the scanner, smoke or video, and posts the first
 * visible target to onFrame on the main thread. onFrame moves between scanning and showing:
 * recognition fetches media info, showMedia fills the views and loads the video, and closeVideo
 * resets everything. updateVideoUI mirrors the player into the controls and reports changes in
 * playback to the listener.
 */
package com.midelor.iisdk.views

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Environment
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.midelor.iisdk.control.OSManager
import com.midelor.iisdk.control.PreferenceManager
import com.midelor.iisdk.control.mediainfo.ButtonImageCache
import com.midelor.iisdk.control.mediainfo.MediaInfo
import com.midelor.iisdk.control.mediainfo.MediaInfoCache
import com.midelor.iisdk.control.tracking.TrackingConfiguration
import com.midelor.iisdk.control.tracking.TrackingEngine
import com.midelor.iisdk.control.tracking.TrackingManager
import com.midelor.iisdk.control.tracking.TrackingManager.ERROR_CODE
import com.midelor.iisdk.control.tracking.TrackingManager_ARCore
import com.midelor.iisdk.control.tracking.TrackingManager_Vuforia
import com.midelor.iisdk.control.tracking.TrackingTarget
import com.midelor.iisdk.views.videoplayer.VideoPlayer
import com.midelor.iisdk.views.videoplayer.rendering.MideLorRenderer
import com.midelor.lib_iisdk.R
import com.midelor.lib_iisdk.databinding.FragmentIiBinding
import com.midelor.lib_iisdk.databinding.ViewActionbuttonBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The AR view: the camera picture with the tracking engine the configuration needs, the scanner
 * while nothing is recognised, and the video of a recognised picture on it, with its controls and
 * action buttons. Events go to the host through IIFragmentListener.
 */
class IIFragment : Fragment() {

    /**
     * Null outside onCreateView to onDestroyView; every method that touches views returns early on
     * null, so main-thread posts from late GL frames do nothing.
     */
    private var binding: FragmentIiBinding? = null
    private var glView: GLSurfaceView? = null
    private var licenseKey = ""
    private var configuration = TrackingConfiguration()
    private var listener: IIFragmentListener? = null

    /**
     * Chosen in startAR from the configuration, and read on the GL thread in onSurfaceCreated to
     * set up the renderer for that engine.
     */
    private var engine = TrackingEngine.arCore
    /**
     * Null until startAR initialises a manager, and null again after onDestroy; it outlives view
     * recreation, so a new view keeps the same manager.
     */
    private var trackingManager: TrackingManager? = null
    /**
     * The host's wish from setTrackingEnabled; tracking also needs the fragment resumed, so the
     * flag alone starts nothing.
     */
    private var trackingEnabled = true
    private val renderer = MideLorRenderer()
    private val videoPlayer = VideoPlayer()
    /**
     * Holds the media-info and button-image subscriptions; onDestroyView clears them, and a
     * cleared CompositeDisposable still accepts new ones for a recreated view.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set in onAttach, before onCreateView builds the GL view whose renderer callbacks use it.
     */
    private lateinit var appContext: Context

    // The recognised target whose media shows, and that media once it arrived.
    private var currentTargetName: String? = null
    /**
     * Non-null only while the media of currentTargetName shows; showMedia uses it to ignore a
     * second arrival for the same target.
     */
    private var mediaInfo: MediaInfo? = null
    /**
     * Written on the main thread and read by onDrawFrame on the GL thread to choose full-screen
     * rendering.
     */
    private var fullScreen = false
    // Set when the user leaves full screen, so a picture out of view does not bring it back.
    private var leftFullScreen = false
    /**
     * Null until the first updateVideoUI, so that first call reports either stopped or started;
     * after that only changes are reported.
     */
    private var reportedPlaying: Boolean? = null
    private var seeking = false

    fun setTrackingLicense(licenseKey: String) {
        this.licenseKey = licenseKey
    }

    fun setTrackingConfiguration(configuration: TrackingConfiguration) {
        this.configuration = configuration
    }

    fun setListener(listener: IIFragmentListener?) {
        this.listener = listener
    }

    /**
     * Stops tracking (the host's menu covers the view) or starts it again.
     */
    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
        // When the fragment is not resumed, startTracking returns at once and only the flag is
        // kept; resumeAR applies it later.
        if (enabled) startTracking() else stopTracking()
    }

    /**
     * Leaves full screen first, then closes the video; false when there is nothing to close.
     */
    fun onBackPressed(): Boolean {
        if (fullScreen) {
            leaveFullScreen()
            return true
        }
        // A recognised target whose media has not arrived yet also counts, so back cancels a
        // pending load as well.
        if (currentTargetName != null) {
            closeVideo()
            return true
        }
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
        PreferenceManager.INSTANCE.init(context)
        videoPlayer.init(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentIiBinding.inflate(inflater, container, false)
        this.binding = binding
        val glView = GLSurfaceView(requireContext())
        // GLSurfaceView requires the client version to be set before setRenderer, which starts the
        // GL thread.
        glView.setEGLContextClientVersion(2)
        glView.setRenderer(glRenderer)
        binding.cameraView.addView(glView)
        this.glView = glView
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // This is the full app: the instant-app views stay hidden.
        binding.viewInstantApp.visibility = View.GONE
        binding.viewVideo.visibility = View.GONE

        binding.buttonPausePlay.setOnClickListener {
            // updateVideoUI runs at once, so the button label follows the new state without
            // waiting for a frame.
            if (videoPlayer.status == VideoPlayer.MEDIA_STATE.PLAYING) videoPlayer.pause() else videoPlayer.play()
            updateVideoUI()
        }
        binding.buttonFullScreen.setOnClickListener { setFullScreen(true) }
        binding.buttonFullScreenClose.setOnClickListener { leaveFullScreen() }
        binding.buttonDownload.setOnClickListener { downloadVideo() }
        binding.buttonTorch.setOnClickListener {
            trackingManager?.let { if (it.isFlashEnabled()) it.disableFlash() else it.enableFlash() }
        }
        binding.videoProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // updateVideoUI also sets the progress from code; only moves made by the user
                // seek, otherwise every frame would seek back to the current position.
                if (fromUser) videoPlayer.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
            }
        })
        binding.cameraView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) focusAt(event.x, event.y)
            // Consuming ACTION_DOWN is what lets the view receive the later ACTION_UP that
            // focuses.
            true
        }

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startAR()
        } else {
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != CAMERA_PERMISSION_REQUEST) return
        // An empty result, as when the request is interrupted, counts as denied.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startAR()
            // onResume may already have run while trackingManager was null, which made its
            // resumeAR do nothing; this starts the camera and tracking now.
            if (isResumed) resumeAR()
        } else {
            showError(ERROR_CODE.CAMERA_PERMISSION)
        }
    }

    override fun onResume() {
        super.onResume()
        glView?.onResume()
        resumeAR()
        // Nothing plays yet: the host shows its own UI.
        updateVideoUI()
    }

    override fun onPause() {
        stopTracking()
        trackingManager?.stopCamera()
        videoPlayer.pause()
        glView?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Cleared first, so no pending media or image callback reaches views that are about to go.
        disposables.clear()
        closeVideo()
        binding = null
        glView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        trackingManager?.deinitialize()
        trackingManager = null
        renderer.setTrackingManager(null)
        videoPlayer.deinit()
        super.onDestroy()
    }

    // Tracking

    /**
     * A cloud section needs Vuforia, the only engine with cloud recognition; ARCore does the rest.
     */
    private fun startAR() {
        // Runs from onViewCreated and from the permission result; a manager kept from an earlier
        // view is reused as it is.
        if (trackingManager != null) return
        // Example: a configuration with a cloud section gets TrackingManager_Vuforia, and one
        // without gets TrackingManager_ARCore.
        engine = if (configuration.cloud != null) TrackingEngine.vuforia else TrackingEngine.arCore
        val manager = if (engine == TrackingEngine.vuforia) TrackingManager_Vuforia() else TrackingManager_ARCore()
        val initError = manager.initialize(requireActivity(), licenseKey)
        if (initError != null) {
            showError(initError)
            // trackingManager stays null, so frames only clear the screen, and a later call to
            // startAR tries again.
            return
        }
        val configureError = manager.configure(requireContext(), configuration)
        if (configureError != null) {
            // A configure error is shown, but the manager is still kept and used.
            showError(configureError)
        }
        // The callback is posted to the UI thread before the listener sees the code.
        manager.codeDetected = { code -> activity?.runOnUiThread { listener?.codeDetected(code) } }
        trackingManager = manager
        renderer.setTrackingManager(manager)
    }

    private fun resumeAR() {
        trackingManager?.startCamera()
        if (trackingEnabled) startTracking()
    }

    private fun startTracking() {
        val manager = trackingManager ?: return
        // onFrame calls this every frame; the isTrackingEnabled check turns repeat calls into
        // no-ops, and arStarted is sent only once the manager reports that tracking really
        // started.
        if (!isResumed || !trackingEnabled || manager.isTrackingEnabled()) return
        manager.startTracking()
        if (manager.isTrackingEnabled()) listener?.arStarted()
    }

    private fun stopTracking() {
        val manager = trackingManager ?: return
        // arStopped is sent only if tracking was on, so it pairs with an earlier arStarted.
        if (!manager.isTrackingEnabled()) return
        manager.stopTracking()
        listener?.arStopped()
    }

    private fun showError(error: ERROR_CODE) {
        val context = context ?: return
        // NETWORK gets the no-connection strings, NOT_SUPPORTED and MISSING_LIBRARY share the
        // service-unavailable ones, and any other code gets the unknown-error ones.
        val (title, description) = when (error) {
            ERROR_CODE.NETWORK -> R.string.UPDATE_ERROR_NO_NETWORK_CONNECTION_TITLE to R.string.UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC
            ERROR_CODE.NOT_SUPPORTED, ERROR_CODE.MISSING_LIBRARY -> R.string.UPDATE_ERROR_SERVICE_NOT_AVAILABLE_TITLE to R.string.UPDATE_ERROR_SERVICE_NOT_AVAILABLE_DESC
            else -> R.string.UPDATE_ERROR_UNKNOWN_TITLE to R.string.UPDATE_ERROR_UNKNOWN_DESC
        }
        val message = if (error == ERROR_CODE.CAMERA_PERMISSION) {
            "The camera permission is needed to recognise pictures."
        } else {
            getString(title) + ": " + getString(description)
        }
        OSManager.INSTANCE.showErrorMessage(context, "$message ($error)", null)
    }

    // Rendering: runs on the GL thread; what touches views or state goes to the main thread.

    internal val glRenderer = object : GLSurfaceView.Renderer {
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            renderer.initRendering(appContext, engine)
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            val size = Size(width, height)
            trackingManager?.updateViewSize(size)
            val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            renderer.updateViewSize(size, windowManager.defaultDisplay.rotation)
        }

        override fun onDrawFrame(gl: GL10?) {
            // Cleared every frame, so without a manager the surface stays blank instead of showing
            // a stale picture.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            val manager = trackingManager ?: return
            try {
                manager.beginRendering()
            } catch (e: CameraNotAvailableException) {
                OSManager.INSTANCE.printError(e)
                return
            }
            renderer.renderVideoBackground(appContext, 1.0f)
            val target = manager.getVisibleTrackingTargets().firstOrNull()
            // onFrame runs later on the main thread, so currentTargetName below still holds the
            // state from before this frame's target was handled.
            activity?.runOnUiThread { onFrame(target) }
            val shownTarget = currentTargetName
            // Full screen wins; a target that is visible but not yet the shown one, or a shown
            // target out of view, gets only the camera picture until onFrame catches up.
            when {
                fullScreen -> binding?.root?.let { renderer.renderVideoFullScreen(videoPlayer, it, 1.0f) }
                target == null && shownTarget == null -> renderer.renderScanner(1.0f)
                target != null && target.name == shownTarget ->
                    if (videoPlayer.isLoading()) renderer.renderSmoke(target, 1.0f)
                    else renderer.renderVideoOnTarget(target, videoPlayer, 1.0f)
            }
            manager.endRendering()
        }
    }

    /**
     * Main thread, once a frame: a newly seen target starts its media; a target that left the view
     * while its video plays goes full screen (auto full screen) or closes.
     */
    private fun onFrame(target: TrackingTarget?) {
        if (binding == null) return
        // ARCore's camera starts asynchronously, so tracking may only start on a later frame.
        startTracking()
        if (target != null) {
            leftFullScreen = false
            // Full screen blocks switching: while the video fills the screen, a newly seen picture
            // is ignored.
            if (target.name != currentTargetName && !fullScreen) onTargetRecognised(target)
        } else if (currentTargetName != null && !fullScreen && !leftFullScreen) {
            if (videoPlayer.isPlaying()) {
                // Example: the picture leaves the view while its video plays; with auto full
                // screen on, the video goes full screen, otherwise it closes.
                if (PreferenceManager.INSTANCE.getAutoFullscreen()) setFullScreen(true) else closeVideo()
            } else if (!videoPlayer.isLoading()) {
                closeVideo()
            }
        }
        updateVideoUI()
    }

    private fun onTargetRecognised(target: TrackingTarget) {
        closeVideo()
        val context = context ?: return
        currentTargetName = target.name
        if (PreferenceManager.INSTANCE.getVibration()) OSManager.INSTANCE.vibrate(context)
        // The reply can come after another target has taken over; showMedia checks the name, and
        // disposables drops the reply if the view goes.
        disposables.add(
            MediaInfoCache.INSTANCE.getMediaInfo(target.name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info -> showMedia(target.name, info) }, { e -> OSManager.INSTANCE.printError(e) })
        )
    }

    private fun showMedia(targetName: String, info: MediaInfo) {
        val binding = binding ?: return
        // Stale, repeated or inactive media is ignored; the name stays set, so the picture is not
        // recognised again while in view, and onFrame closes it once the picture leaves.
        if (targetName != currentTargetName || mediaInfo != null || !info.active) return
        val forwardUrl = info.auto_forward_url
        if (forwardUrl != null) {
            // Forwarding leaves mediaInfo null, so no video or buttons show for this target.
            OSManager.INSTANCE.openURL(requireContext(), forwardUrl)
            return
        }
        mediaInfo = info
        binding.labelVideoTitle.text = info.title ?: ""
        binding.viewScanning.visibility = View.GONE
        binding.viewVideo.visibility = View.VISIBLE
        binding.viewVideoDownload.visibility = if (info.video_can_be_downloaded) View.VISIBLE else View.GONE
        showActionButtons(info)
        videoPlayer.load(info.video_url)
        if (info.force_full_screen) setFullScreen(true)
        updateVideoUI()
    }

    private fun showActionButtons(info: MediaInfo) {
        val binding = binding ?: return
        binding.actionButtons.removeAllViews()
        for (action in info.buttons) {
            val button = ViewActionbuttonBinding.inflate(layoutInflater, binding.actionButtons, true).button
            button.text = action.label
            button.contentDescription = action.label
            button.setOnClickListener {
                OSManager.INSTANCE.clickButton(requireContext(), action)
                listener?.actionTriggered(action)
            }
            // A loaded icon replaces the text, which stays as the content description.
            disposables.add(
                ButtonImageCache.INSTANCE.getButtonImage(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ bitmap ->
                        button.icon = BitmapDrawable(button.resources, bitmap)
                        button.text = null
                    }, { e -> OSManager.INSTANCE.printError(e) })
            )
        }
    }

    private fun closeVideo() {
        videoPlayer.unload()
        currentTargetName = null
        mediaInfo = null
        setFullScreen(false)
        binding?.let {
            it.actionButtons.removeAllViews()
            it.viewVideo.visibility = View.GONE
            it.viewScanning.visibility = View.VISIBLE
        }
        updateVideoUI()
    }

    private fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
        binding?.buttonFullScreenClose?.visibility = if (fullScreen) View.VISIBLE else View.GONE
        binding?.buttonFullScreen?.visibility = if (fullScreen) View.GONE else View.VISIBLE
    }

    private fun leaveFullScreen() {
        setFullScreen(false)
        // Stops onFrame from going full screen or closing again until a target is seen.
        leftFullScreen = true
    }

    /**
     * Loading progress, play state, time and duration; playback start and stop go to the host.
     */
    private fun updateVideoUI() {
        val binding = binding ?: return
        val playing = videoPlayer.isPlaying()
        binding.videoLoadingProgress.progress = videoPlayer.loadingProgress
        binding.videoLoadingProgress.visibility = if (videoPlayer.isLoading()) View.VISIBLE else View.GONE
        binding.viewVideoPlayingControls.visibility = if (playing) View.VISIBLE else View.GONE
        if (playing) {
            // max is set before progress because SeekBar clamps progress to the current max.
            binding.videoProgress.max = videoPlayer.videoDuration
            if (!seeking) binding.videoProgress.progress = videoPlayer.currentPosition
            binding.videoTime.text = formatTime(videoPlayer.currentPosition)
            binding.videoDuration.text = formatTime(videoPlayer.videoDuration)
            binding.buttonPausePlay.text = if (videoPlayer.status == VideoPlayer.MEDIA_STATE.PAUSED) "Play" else "Pause"
        }
        // Example: the first call with nothing playing sends videoPlayerStopped; when playback
        // starts, one videoPlayerStarted follows, and further frames in the same state send
        // nothing.
        if (playing != reportedPlaying) {
            reportedPlaying = playing
            if (playing) listener?.videoPlayerStarted() else listener?.videoPlayerStopped()
        }
    }

    private fun focusAt(x: Float, y: Float) {
        val binding = binding ?: return
        trackingManager?.autoFocus()
        val widget = binding.focusWidget
        // Centres the widget on the touch: a touch at x 200 with a width of 80 puts its left edge
        // at 160.
        widget.x = x - widget.width / 2f
        widget.y = y - widget.height / 2f
        widget.visibility = View.VISIBLE
        widget.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.focus_widget))
    }

    /**
     * Saves the video to the user's downloads through the system's download manager.
     */
    private fun downloadVideo() {
        val info = mediaInfo ?: return
        val request = DownloadManager.Request(Uri.parse(info.video_url))
            .setTitle(info.title ?: info.id)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "${info.id}.mp4")
        val downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
    }

    private fun formatTime(milliseconds: Int): String {
        val seconds = milliseconds / 1000
        // Example: 125000 ms is 125 s, shown as 2:05; minutes are not wrapped into hours.
        return String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    companion object {
        private const val CAMERA_PERMISSION_REQUEST = 1
    }
}
