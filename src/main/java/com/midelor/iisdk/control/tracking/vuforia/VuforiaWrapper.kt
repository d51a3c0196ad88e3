/*
 * Declares the Kotlin side of the native Vuforia bridge. Every method is external and implemented
 * in the VuforiaEngine library, which the companion loads once when the class is first
 * initialized, before any external call can run. Calls that can fail return one of the companion's
 * integer result codes, and the rest return nothing or data objects built on the native side.
 */
package com.midelor.iisdk.control.tracking.vuforia

import android.app.Activity

class VuforiaWrapper {

    companion object {

        /**
         * Result codes shared with the native side: 0 is success, and -1 means initialize is still
         * in progress and must be called again.
         */
        val RESULT_SUCCESS: Int = 0
        val RESULT_NOT_FINISHED: Int = -1
        val RESULT_ERROR_CAMERA_ACCESS: Int = 1
        val RESULT_ERROR_NETWORK: Int = 2
        val RESULT_ERROR_GENERIC: Int = 3

        init {
            System.loadLibrary("VuforiaEngine")
        }
    }


    // JNI

    // Initializer

    external fun setInitParameters(activity: Activity, licenseKey: String)

    /**
     * Returns RESULT_NOT_FINISHED while still working, so callers repeat it until any other code
     * arrives.
     */
    external fun initialize(): Int

    external fun deinitialize()

    external fun onResume()

    external fun onPause()


    // Object Tracker

    external fun objectTracker_init(): Int

    external fun objectTracker_deinit()

    external fun objectTracker_start()

    external fun objectTracker_stop()

    external fun objectTracker_createTrackable(
        width: Int,
        height: Int,
        pixels: ByteArray,
        name: String,
    )

    external fun objectTracker_clearTrackables()


    // Target Finder

    external fun targetFinder_init(accessKey: String, secretKey: String): Int

    external fun targetFinder_deinit()

    external fun targetFinder_startRecognition()

    external fun targetFinder_stop()

    external fun targetFinder_clearTrackables()


    // State

    external fun state_getTrackingTarget(): VuforiaTrackingTarget?


    // Camera Device

    external fun cameraDevice_init(): Int

    external fun cameraDevice_deinit()

    external fun cameraDevice_start(): Int

    external fun cameraDevice_stop()

    external fun cameraDevice_setAutoFocus(): Int

    external fun cameraDevice_setFlashTorchMode(enabled: Boolean)


    // Rendering

    external fun onSurfaceCreated()

    external fun onSurfaceChanged(viewWidth: Int, viewHeight: Int)

    external fun rendering_projectionMatrix(): FloatArray

    external fun rendering_begin()

    external fun rendering_updateVideoBackgroundTexture(): VuforiaVideoBackground?

    external fun rendering_end()
}
