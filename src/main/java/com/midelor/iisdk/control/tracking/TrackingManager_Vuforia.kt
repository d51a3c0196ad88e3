/*
 * Adapts the Vuforia engine, reached through VuforiaWrapper's native calls, to the TrackingManager
 * interface. Three flags record lifecycle progress and gate each step. initialize sets up the
 * engine, object tracker and camera device. startCamera then needs initialization, and
 * startTracking needs a running camera. configure swaps the loaded targets (local images from app
 * assets, and optionally a cloud target finder), pausing and restoring tracking around the swap.
 * Per-frame rendering calls and the visible-target query forward to the wrapper and convert its
 * results into the interface's types.
 */
package com.midelor.iisdk.control.tracking

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import com.midelor.iisdk.control.tracking.TrackingManager.ERROR_CODE
import com.midelor.iisdk.control.tracking.TrackingManager.VideoBackgroundInfo
import com.midelor.iisdk.control.tracking.vuforia.VuforiaTrackingTarget
import com.midelor.iisdk.control.tracking.vuforia.VuforiaVideoBackground
import com.midelor.iisdk.control.tracking.vuforia.VuforiaWrapper
import java.nio.ByteBuffer

class TrackingManager_Vuforia : TrackingManager {

    /**
     * Every lifecycle, tracking and rendering call goes through this one wrapper instance.
     */
    private val vuforiaWrapper: VuforiaWrapper
    /**
     * Holds the last configuration given to configure; startTracking reads its cloud part to
     * decide whether to start the cloud target finder.
     */
    private var configuration: TrackingConfiguration
    private val trackingTargets: Array<TrackingTarget>

    /**
     * Set only after the engine, object tracker and camera device have all initialized; configure,
     * startCamera and startTracking do nothing useful until then.
     */
    private var isInitialized: Boolean
    /**
     * These flags make repeated start or stop calls touch the native side only on an actual state
     * change.
     */
    private var isCameraRunning: Boolean
    private var isTrackerRunning: Boolean

    override var codeDetected: ((code: Uri) -> Unit)?

    var flashEnabled: Boolean

    init {
        vuforiaWrapper = VuforiaWrapper()
        configuration = TrackingConfiguration(null, null)
        trackingTargets = arrayOf()

        isInitialized = false
        isCameraRunning = false
        isTrackerRunning = false

        codeDetected = null

        // Mirrors the last torch mode requested through enableFlash or disableFlash; the native
        // call returns no result to confirm it.
        flashEnabled = false
    }


    // TrackingManager

    override fun initialize(activity: Activity, licenseKey: String): ERROR_CODE? {
        vuforiaWrapper.setInitParameters(activity, licenseKey)

        // Repeat until initialization is no longer in progress
        var result = vuforiaWrapper.initialize()
        // Loops without pausing while the native side reports RESULT_NOT_FINISHED (-1), so this
        // call blocks until initialization settles.
        while (result == VuforiaWrapper.RESULT_NOT_FINISHED) {
            result = vuforiaWrapper.initialize()
        }
        if (result != VuforiaWrapper.RESULT_SUCCESS) {
            // Only a network failure gets its own code; any other failure, such as
            // RESULT_ERROR_CAMERA_ACCESS (1), maps to GENERIC.
            return when (result) {
                VuforiaWrapper.RESULT_ERROR_NETWORK -> ERROR_CODE.NETWORK
                else -> ERROR_CODE.GENERIC
            }
        }

        // Each later step runs only if the previous one succeeded; an early return leaves
        // isInitialized false.
        result = vuforiaWrapper.objectTracker_init()
        if (result != VuforiaWrapper.RESULT_SUCCESS) {
            return ERROR_CODE.GENERIC
        }

        result = vuforiaWrapper.cameraDevice_init()
        if (result != VuforiaWrapper.RESULT_SUCCESS) {
            return ERROR_CODE.GENERIC
        }

        isInitialized = true
        return null
    }

    override fun configure(context: Context, configuration: TrackingConfiguration): ERROR_CODE? {
        if (!isInitialized) {
            return ERROR_CODE.NOT_INITIALIZED
        }

        // Tracking is stopped before trackables are cleared and restarted only at the end, so the
        // tracker is not running while its target set is replaced.
        val wasTrackerRunning = isTrackerRunning
        if (wasTrackerRunning) {
            stopTracking()
        }
        // Both the cloud and the local trackable sets are emptied, so targets from an earlier
        // configure do not carry over.
        vuforiaWrapper.targetFinder_clearTrackables()
        vuforiaWrapper.objectTracker_clearTrackables()

        // Manager
        this.configuration = configuration

        // Local
        val configuration_local = configuration.local
        if (configuration_local != null) {
            val targetNames = configuration_local.targetNames
            for (targetName in targetNames) {
                // Each name loads targets/<name>.jpg, falling back to .png; an image in the wrong
                // pixel format is skipped without an error code.
                loadTargetLocal(context, targetName)
            }
        }

        // Cloud
        val configuration_cloud = configuration.cloud
        if (configuration_cloud != null) {
            val result = vuforiaWrapper.targetFinder_init(
                configuration_cloud.clientAccessKey,
                configuration_cloud.clientSecretKey,
            )
            // An error return here comes before the restore step, so a tracker that was running
            // stays stopped.
            if (result != VuforiaWrapper.RESULT_SUCCESS) {
                return when (result) {
                    VuforiaWrapper.RESULT_ERROR_NETWORK -> ERROR_CODE.NETWORK
                    else -> ERROR_CODE.GENERIC
                }
            }
        }

        // Restore
        if (wasTrackerRunning) {
            startTracking()
        }

        return null
    }

    /**
     * Stops tracking and the camera, then tears down in the reverse order of initialize.
     */
    override fun deinitialize() {
        stopTracking()
        stopCamera()
        vuforiaWrapper.cameraDevice_deinit()
        vuforiaWrapper.objectTracker_deinit()
        vuforiaWrapper.deinitialize()

        isInitialized = false
    }

    override fun startCamera() {
        if (!isInitialized) {
            return
        }
        if (!isCameraRunning) {
            // onResume runs before the camera device starts, and stopCamera undoes the two in the
            // opposite order.
            vuforiaWrapper.onResume()

            val result = vuforiaWrapper.cameraDevice_start()
            // If the camera fails to start, the flag stays false and nothing is reported, so a
            // later call tries again, calling onResume again.
            if (result != VuforiaWrapper.RESULT_SUCCESS) {
                return
            }

            isCameraRunning = true
        }
    }

    override fun stopCamera() {
        if (isCameraRunning) {
            vuforiaWrapper.cameraDevice_stop()
            vuforiaWrapper.onPause()

            isCameraRunning = false
        }
    }

    override fun startTracking() {
        // Calling this before startCamera returns without effect; nothing is queued for later.
        if (!isInitialized || !isCameraRunning) {
            return
        }
        if (!isTrackerRunning) {
            vuforiaWrapper.objectTracker_start()

            // Cloud recognition starts only when the current configuration has a cloud part, and
            // its trackables are cleared first so recognition begins from an empty set.
            if (configuration.cloud != null) {
                vuforiaWrapper.targetFinder_clearTrackables()
                vuforiaWrapper.targetFinder_startRecognition()
            }

            isTrackerRunning = true
        }
    }

    override fun stopTracking() {
        if (isTrackerRunning) {
            vuforiaWrapper.objectTracker_stop()
            // Cloud trackables are cleared and the finder stopped even when no cloud part is
            // configured.
            vuforiaWrapper.targetFinder_clearTrackables()
            vuforiaWrapper.targetFinder_stop()

            isTrackerRunning = false
        }
    }

    override fun getTrackingTargets(): Array<TrackingTarget> {
        return trackingTargets
    }

    override fun getVisibleTrackingTargets(): Array<TrackingTarget> {
        // The native state yields at most one target, so the result has zero or one element; image
        // stays null because the native side supplies only name, size and pose.
        val trackable: VuforiaTrackingTarget =
            vuforiaWrapper.state_getTrackingTarget() ?: return arrayOf()
        return arrayOf(
            TrackingTarget(
                name = trackable.name,
                image = null,
                size = trackable.size,
                pose = trackable.pose,
            ),
        )
    }

    override fun isTrackingEnabled(): Boolean = isTrackerRunning

    override fun updateViewSize(size: Size) {
        vuforiaWrapper.onSurfaceChanged(size.width, size.height)
    }

    override fun getProjectionMatrix(): FloatArray {
        return vuforiaWrapper.rendering_projectionMatrix()
    }

    override fun beginRendering() {
        vuforiaWrapper.rendering_begin()
    }

    override fun endRendering() {
        vuforiaWrapper.rendering_end()
    }

    /**
     * Returns null when the native call returns no background; otherwise copies its image and
     * texture sizes into the interface's type.
     */
    override fun updateVideoBackground(): VideoBackgroundInfo? {
        val videoBackground: VuforiaVideoBackground =
            vuforiaWrapper.rendering_updateVideoBackgroundTexture()
                ?: return null
        return VideoBackgroundInfo(
            imageSize = videoBackground.imageSize,
            textureSize = videoBackground.textureSize,
        )
    }

    override fun autoFocus() {
        vuforiaWrapper.cameraDevice_setAutoFocus()
    }

    override fun isFlashEnabled(): Boolean {
        return flashEnabled
    }

    override fun enableFlash() {
        vuforiaWrapper.cameraDevice_setFlashTorchMode(true)
        flashEnabled = true
    }

    override fun disableFlash() {
        vuforiaWrapper.cameraDevice_setFlashTorchMode(false)
        flashEnabled = false
    }


    // Helpers

    fun loadTargetLocal(context: Context, name: String) {
        // Any exception opening the .jpg falls through to .png, whose own failure is not caught
        // and propagates to the caller.
        val inputStream = try {
            context.assets.open("targets/${name}.jpg")
        } catch (exception: Exception) {
            context.assets.open("targets/${name}.png")
        }
        inputStream?.let {
            val bitmap = inputStream.use(BitmapFactory::decodeStream)
            // Only ARGB_8888 bitmaps are passed on, so the native side receives 4 bytes per pixel;
            // other formats return without creating a trackable.
            if (bitmap.config != Bitmap.Config.ARGB_8888) {
                return
            }

            // For example, a 100x50 ARGB_8888 image needs 100*50*4 = 20000 bytes; allocate makes a
            // heap buffer, so array() below returns its backing array.
            val buffer = ByteBuffer.allocate(bitmap.byteCount)
            bitmap.copyPixelsToBuffer(buffer)
            buffer.position(0)

            // The trackable is registered under the asset name with a "pair_" prefix.
            vuforiaWrapper.objectTracker_createTrackable(
                bitmap.width,
                bitmap.height,
                buffer.array(),
                "pair_" + name,
            )
        }
    }
}
