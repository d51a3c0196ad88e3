/*
 * Wraps an ARCore session to show the camera image as an external OES texture, find the configured
 * images in it and read QR codes from it with ML Kit. `initialize` creates the session.
 * `configure` builds the target list and loads each target's bitmap. `startCamera` builds the
 * image database on an IO coroutine, then configures and resumes the session on Main. In each
 * render pass, `beginRendering` updates the session, starts a code scan and computes the
 * projection matrix and one modelview matrix per tracked image. `updateVideoBackground` reads the
 * same frame, and `endRendering` drops it. Three flags, for camera starting, camera running and
 * tracker running, decide which of these steps take effect.
 */
package com.midelor.iisdk.control.tracking

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.Image
import android.net.Uri
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Size
import android.util.SizeF
import android.view.Display
import android.view.Surface
import android.view.WindowManager

import com.google.android.gms.tasks.Task
import com.google.ar.core.ArCoreApk
import com.google.ar.core.AugmentedImage
import com.google.ar.core.AugmentedImageDatabase
import com.google.ar.core.CameraConfigFilter
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import java.nio.IntBuffer
import javax.microedition.khronos.opengles.GL10

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrackingManager_ARCore : TrackingManager {

    /**
     * Null until `initialize` succeeds; `isInitialized` is derived from it, and `deinitialize`
     * closes it and sets it back to null.
     */
    private var session : Session? = null
    private var display: Display? = null
    /**
     * GL texture name that receives the camera image; 0 means not yet created, so creation waits
     * for the first `beginRendering` on the rendering thread.
     */
    private var videoBackgroundTexture : Int = 0
    private var configuration: TrackingConfiguration = TrackingConfiguration(null, null)
    private val _trackingTargets: MutableList<TrackingTarget> = mutableListOf()
    /**
     * Replaced with a new array on each tracked frame and emptied whenever tracking is stopped, so
     * a caller holding an old array sees no later changes.
     */
    var _visibleTrackingTargets: Array<TrackingTarget> = arrayOf()
    /**
     * Column-major, as android.opengl.Matrix expects; identity until `updateViewSize` sets it from
     * the display rotation.
     */
    private var _displayRotationMatrix = floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
    /**
     * `beginRendering` overwrites this same array in place, so the reference from
     * `getProjectionMatrix` stays current.
     */
    private var _projectionMatrix = floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
    private var frame: Frame? = null
    private val isInitialized: Boolean
        get() = session != null
    var isCameraRunning = false
    /**
     * True only in the gap between `startCamera` and the posted resume, so a second start in that
     * gap is ignored and a stop in that gap cancels the start.
     */
    private var isCameraStarting = false
    private var isTrackerRunning = false
    private var flashEnabled = false

    override fun initialize(activity: Activity, licenseKey: String): TrackingManager.ERROR_CODE? {

        // Only SUPPORTED_INSTALLED goes on; every other availability, including states where
        // ARCore could still be installed, returns MISSING_LIBRARY.
        when (ArCoreApk.getInstance().checkAvailability(activity)) {
            ArCoreApk.Availability.SUPPORTED_INSTALLED -> {
            } // do nothing
            else -> {
                return TrackingManager.ERROR_CODE.MISSING_LIBRARY
            }
        }

        // First tries a session with the shared-camera feature, falls back to a plain session on
        // any exception, and returns NOT_SUPPORTED only if both fail.
        try {
            session = Session(activity, setOf(Session.Feature.SHARED_CAMERA))
        }
        catch(e1: Exception) {
            try {
                session = Session(activity)
            }
            catch(e2: Exception) {
                return TrackingManager.ERROR_CODE.NOT_SUPPORTED
            }
        }
        display = activity.getSystemService(Context.WINDOW_SERVICE).let {
            (it as WindowManager).defaultDisplay
        }
        // A null result means success.
        return null
    }

    private fun createTrackingConfiguration(session : Session) : Config {
        val cameraConfigFilter = CameraConfigFilter(session)
        // Picks the config with the largest sum of image and texture sides: 1920x1080 plus
        // 1920x1080 gives 6000, which beats 640x480 plus 1920x1080 at 4120.
        val cameraConfig = session.getSupportedCameraConfigs(cameraConfigFilter).maxBy {
            it.imageSize.width + it.imageSize.height + it.textureSize.width + it.textureSize.height
        }
        session.cameraConfig = cameraConfig
        val config = Config(session)
        config.lightEstimationMode = Config.LightEstimationMode.DISABLED
        config.planeFindingMode = Config.PlaneFindingMode.DISABLED
        // BLOCKING makes `session.update()` wait for a new camera frame, so `beginRendering` runs
        // at the camera's rate.
        config.updateMode = Config.UpdateMode.BLOCKING
        config.cloudAnchorMode = Config.CloudAnchorMode.DISABLED
        config.instantPlacementMode  = Config.InstantPlacementMode.DISABLED
        config.depthMode = Config.DepthMode.DISABLED
        config.focusMode = Config.FocusMode.AUTO
        // Built from the current target list, so targets only take effect if `configure` has run
        // before `startCamera`.
        config.augmentedImageDatabase = createTrackingImageDatabase(session)
        return config
    }

    private fun createTrackingImageDatabase(session: Session) : AugmentedImageDatabase {
        val database = AugmentedImageDatabase(session)
        getTrackingTargets().forEach { t: TrackingTarget ->
            val img : Bitmap? = t.image
            // Targets without a bitmap are skipped. When a size is known, its width is passed as
            // the physical width in meters; otherwise ARCore gets the image alone.
            if (img != null) {
                val width = t.size?.width
                if (width != null) {
                    database.addImage(t.name, img, width)
                }
                else {
                    database.addImage(t.name, img)
                }
            }
        }
        return database
    }

    override fun configure(context: Context, configuration: TrackingConfiguration) : TrackingManager.ERROR_CODE? {
        this.configuration = configuration
        val cameraWasRunning = isCameraRunning
        // A running camera is paused while the targets change and resumed at the end, which
        // rebuilds the image database from the new list.
        if (cameraWasRunning) {
            stopCamera()
        }
        // The targets of an earlier configuration go.
        _trackingTargets.clear()
        // Every entry is added with the "pair_" prefix before any image loads, because the loaders
        // find their entry by that exact name.
        configuration.local?.targetNames?.forEach {
            _trackingTargets += TrackingTarget("pair_${it}")
        }
        configuration.online?.targetUris?.forEach {
            _trackingTargets += TrackingTarget("pair_${it.key}")
        }
        // A code target is named by the last path segment of its URI.
        configuration.code?.targetUri?.lastPathSegment?.run {
            _trackingTargets += TrackingTarget("pair_${this}")
        }
        // Loading runs on the caller's thread.
        configuration.local?.targetNames?.forEach {
            loadTargetLocal(context, it)
        }
        configuration.online?.targetUris?.forEach{
            loadTargetOnline(context, it.key, it.value)
        }
        // Uses the one-argument overload, which must first resolve the image URL from the tag.
        configuration.code?.targetUri?.lastPathSegment?.run {
            loadTargetOnline(context, this)
        }

        if (cameraWasRunning) {
            startCamera()
        }

        return null
    }

    override fun deinitialize() {
        // Tracking and the camera stop before the texture is freed and the session closed.
        stopTracking()
        stopCamera()
        if (videoBackgroundTexture != 0) {
            GLES20.glDeleteTextures(1, IntBuffer.wrap(intArrayOf(videoBackgroundTexture)))
            videoBackgroundTexture = 0
        }
        session?.close()
        session = null
    }

    override fun startCamera() {
        val session = this.session ?: return
        if (!isInitialized)
            return
        // Repeated calls while starting or running do nothing.
        if (isCameraRunning || isCameraStarting) {
            return
        }
        isCameraStarting = true
        // Building the image database decodes and adds every bitmap, so it runs on IO; configure
        // and resume are then posted to Main, unless stopCamera came first.
        CoroutineScope(Dispatchers.IO).launch {
            val config = createTrackingConfiguration(session)
            CoroutineScope(Dispatchers.Main).launch {
                // `stopCamera` clears `isCameraStarting`, so a stop after the IO work began keeps
                // the session paused.
                if (!isCameraStarting)
                    return@launch
                isCameraStarting = false
                session.configure(config)
                session.resume()
                /* one more pause/resume cycle; failures here are ignored */
                try {
                    session.pause()
                    session.resume()
                } catch (e: Exception) {
                }
                // Set only after resume, so `beginRendering` never calls `update` on a paused
                // session.
                isCameraRunning = true
            }
        }
    }

    override fun stopCamera() {
        // Cleared first so that a start still in flight is cancelled even though the camera is not
        // yet running.
        isCameraStarting = false
        if (!isCameraRunning)
            return
        session?.pause()
        isCameraRunning = false
    }

    override fun startTracking() {
        if (!isInitialized)
            return
        // Because the camera starts asynchronously, calling this right after `startCamera` has no
        // effect until `isCameraRunning` becomes true.
        if (!isCameraRunning)
            return
        if (isTrackerRunning)
            return
        isTrackerRunning = true
    }

    override fun stopTracking() {
        if (!isTrackerRunning)
            return
        isTrackerRunning = false
        _visibleTrackingTargets = arrayOf()
        // Forgetting the last code lets the same code be reported again after tracking restarts.
        lastQR = null
    }

    override fun getTrackingTargets() : Array<TrackingTarget> {
        // A new array is returned, but its elements are the same TrackingTarget objects the
        // manager keeps updating.
        return _trackingTargets.toTypedArray()
    }

    override fun getVisibleTrackingTargets() : Array<TrackingTarget> {
        return _visibleTrackingTargets
    }

    override fun isTrackingEnabled() : Boolean {
        return isTrackerRunning
    }

    override fun updateViewSize(size: Size) {
        val session = this.session ?: return
        session.setDisplayGeometry(Surface.ROTATION_90, session.cameraConfig.imageSize.width, session.cameraConfig.imageSize.height)
        // A null display counts as ROTATION_0. The landscape rotations pass the image size as
        // width by height with ROTATION_90; the others pass it swapped with ROTATION_0.
        val rot = display?.rotation ?: Surface.ROTATION_0
        when(rot) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                session.setDisplayGeometry(Surface.ROTATION_90, session.cameraConfig.imageSize.width, session.cameraConfig.imageSize.height)
            }
            else -> {
                session.setDisplayGeometry(Surface.ROTATION_0, session.cameraConfig.imageSize.height, session.cameraConfig.imageSize.width)
            }
        }
        // Corrects the camera projection for the screen rotation. Under ROTATION_0, the x axis
        // (1,0) maps to (0,-1). ROTATION_90 needs no change, and ROTATION_270 turns by 180
        // degrees.
        _displayRotationMatrix = when(rot) {
            Surface.ROTATION_0 -> floatArrayOf(0f, -1f, 0f, 0f,  1f, 0f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
            Surface.ROTATION_180 -> floatArrayOf(0f, 1f, 0f, 0f,  -1f, 0f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
            Surface.ROTATION_270 -> floatArrayOf(-1f, 0f, 0f, 0f,  0f, -1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
            else -> floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
        }
    }

    override fun getProjectionMatrix() : FloatArray {
        return _projectionMatrix
    }

    @Throws(CameraNotAvailableException::class)
    override fun beginRendering() {
        val session = this.session ?: return
        // The texture must exist and be handed to the session before the first `update`, so it is
        // set up even while the camera is stopped.
        if (videoBackgroundTexture == 0) {
            val texIDs = IntBuffer.allocate(1)
            GLES20.glGenTextures(1, texIDs)
            videoBackgroundTexture = texIDs.get(0)
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoBackgroundTexture)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE)
            session.setCameraTextureName(videoBackgroundTexture)
        }
        if (!isCameraRunning)
            return
        val f = session.update()
        // Kept so that `updateVideoBackground` in the same pass reads this frame.
        frame = f
        if (f == null) {
            return
        }
        // A zero timestamp means the camera has not yet delivered an image.
        if (f.timestamp == 0L) {
            return
        }
        // While tracking is stopped the camera image still shows, but no picture or code is found.
        if (!isTrackerRunning) {
            _visibleTrackingTargets = arrayOf()
            return
        }
        // Starts at most one asynchronous code scan; the image tracking below does not wait for
        // it.
        barcodeScan(f)
        val cameraProjection = floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
        // Near and far planes are 0.02 and 20 meters.
        f.camera.getProjectionMatrix(cameraProjection, 0, 0.02f, 20.0f)
        // Projection is the camera projection times the display rotation.
        Matrix.multiplyMM(_projectionMatrix, 0, cameraProjection, 0, _displayRotationMatrix, 0)
        val cameraView = floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
        // The view matrix is the inverse of the camera pose.
        f.camera.pose.inverse().toMatrix(cameraView, 0)
        // Images that ARCore holds only at their last known pose are dropped.
        val imageTargets = session.getAllTrackables(AugmentedImage::class.java).filter {
            (it.trackingState == TrackingState.TRACKING) && (it.trackingMethod == AugmentedImage.TrackingMethod.FULL_TRACKING)
        }
        _visibleTrackingTargets = imageTargets.map {
            val modelMatrix = floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
            it.centerPose.toMatrix(modelMatrix, 0)
            // Maps content axes onto the image pose: (x, y, z) becomes (x, z, -y), so content
            // drawn in its x-y plane lies on the image's x-z plane and faces along the image's y
            // normal. For example, (0,1,0) maps to (0,0,-1).
            val modelMirrorMatrix = floatArrayOf(1f, 0f, 0f, 0f,  0f, 0f, -1f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 0f, 1f)
            val modelMirror = floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
            Matrix.multiplyMM(modelMirror, 0, modelMatrix, 0, modelMirrorMatrix, 0)
            val modelview = floatArrayOf(1f, 0f, 0f, 0f,  0f, 1f, 0f, 0f,  0f, 0f, 1f, 0f,  0f, 0f, 0f, 1f)
            // Modelview is view times pose times the axis mapping.
            Matrix.multiplyMM(modelview, 0, cameraView, 0, modelMirror, 0)
            // The size is ARCore's estimated extent of the image in meters, along x and z.
            TrackingTarget(it.name, null, SizeF(it.extentX, it.extentZ), modelview)
        }.toTypedArray()
    }

    override fun endRendering() {
        // After this, `updateVideoBackground` returns null until the next `beginRendering`.
        frame = null
    }

    override fun updateVideoBackground(): TrackingManager.VideoBackgroundInfo? {
        // The texture is bound before the checks, so it stays bound even when null is returned.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoBackgroundTexture)
        if (!isCameraRunning)
            return null
        val f = frame
        if (f == null) {
            return null
        }
        if (f.timestamp == 0L) {
            return null
        }
        // The image size describes the CPU camera image and the texture size describes the GPU
        // texture; the two can differ.
        return TrackingManager.VideoBackgroundInfo(
            imageSize = Size(f.camera.imageIntrinsics.imageDimensions[0], f.camera.imageIntrinsics.imageDimensions[1]),
            textureSize = Size(f.camera.textureIntrinsics.imageDimensions[0], f.camera.textureIntrinsics.imageDimensions[1]),
        )
    }

    override fun isFlashEnabled() : Boolean {
        return flashEnabled
    }

    override fun enableFlash() {
        flashEnabled = true
    }

    override fun disableFlash() {
        flashEnabled = false
    }

    override fun autoFocus() {
    }

    private fun loadTargetLocal(ctx: Context, targetName: String) {
        // Tries .jpg first, then .png; if neither asset opens, the exception from the .png attempt
        // reaches the caller of `configure`.
        val inputStream = try { ctx.assets.open("targets/$targetName.jpg") } catch(e: Exception) { ctx.assets.open("targets/$targetName.png") }
        if (inputStream != null) {
            // The stream closes after decoding; local targets keep a null size, so they enter the
            // database without a width.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            val index = _trackingTargets.indexOfFirst { it.name == "pair_$targetName" }
            _trackingTargets[index].image = bitmap
        }
    }

    private fun loadTargetOnline(ctx: Context, targetName: String) {
        val tag = "pair_$targetName"
        val targetUri = loadTargetImageRemoteURL(tag)
        if (targetUri != null) {
            val bitmap = loadTargetImageRemote(targetUri)
            if (bitmap != null) {
                val index = _trackingTargets.indexOfFirst { it.name == tag }
                _trackingTargets[index].image = bitmap
                // One pixel counts as 1e-3: an 800x600 bitmap gets a size of 0.8 by 0.6, which the
                // database then uses as a width of 0.8 meters.
                _trackingTargets[index].size = SizeF(bitmap.width * 1e-3f, bitmap.height * 1e-3f)
            }
        }
    }

    private fun loadTargetOnline(ctx: Context, targetName: String, targetUri: Uri) {
        val tag = "pair_$targetName"
        val bitmap = loadTargetImageRemote(targetUri)
        if (bitmap != null) {
            val index = _trackingTargets.indexOfFirst { it.name == tag }
            _trackingTargets[index].image = bitmap
            _trackingTargets[index].size = SizeF(bitmap.width * 1e-3f, bitmap.height * 1e-3f)
        }
    }

    /**
     * Holds the last reported URI, so a code that stays in view across frames is reported once;
     * `stopTracking` clears it.
     */
    var lastQR: Uri? = null
    /**
     * Non-null while a scan is in flight, which stops new scans from starting.
     */
    var barcodeTask: Task<List<Barcode>>? = null

    override var codeDetected: ((Uri) -> Unit)? = null

    private fun barcodeScan(f : Frame) {
        // Scanning happens only when the configuration has a code section.
        val codeCfg = configuration.code ?: return
        if (barcodeTask != null)
            return
        // If no camera image can be acquired, this frame is skipped.
        val img = tryAcquireCameraImage(f) ?: return
        val inputImg = InputImage.fromMediaImage(img, 0 /* no rotation */)
        val task = barcodeScanner.process(inputImg)
        // Play Services Task listeners run on the main thread by default, so `codeDetected` is
        // called there.
        barcodeTask = task.addOnSuccessListener { barcodes ->
            val barcode = barcodes.firstOrNull() ?: return@addOnSuccessListener
            val value = barcode.rawValue ?: return@addOnSuccessListener
            // Values without the configured prefix are ignored.
            if (!value.startsWith(codeCfg.uriPrefix))
                return@addOnSuccessListener
            val data = try { Uri.parse(value) } catch (e: Exception) { null } ?: return@addOnSuccessListener
            if (data == lastQR)
                return@addOnSuccessListener
            lastQR = data
            codeDetected?.invoke(data)
        }.addOnCompleteListener {
            // Runs on both success and failure: it closes the camera image, since ARCore allows
            // only a few open images at a time, and clears the task so the next frame can scan.
            img.close()
            barcodeTask = null
        }
    }

    private fun tryAcquireCameraImage(f: Frame) : Image? {
        return try { f.acquireCameraImage() } catch(e: Exception) { null }
    }

    /**
     * Created on the first scan and limited to QR codes.
     */
    val barcodeScanner: BarcodeScanner by lazy {
        val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()
        BarcodeScanning.getClient(options)
    }
}
