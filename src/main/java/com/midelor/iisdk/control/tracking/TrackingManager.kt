/*
 * Declares what a tracking backend provides: setup through initialize and configure, camera and
 * flash control, starting and stopping tracking, per-frame rendering calls, and queries for the
 * projection matrix and targets. initialize and configure report problems as a nullable
 * ERROR_CODE. codeDetected is a settable callback that receives a Uri.
 */
package com.midelor.iisdk.control.tracking

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Size

import com.google.ar.core.exceptions.CameraNotAvailableException

interface TrackingManager {
	enum class ERROR_CODE {
		GENERIC,
		NOT_SUPPORTED,
		CAMERA_PERMISSION,
		NOT_INITIALIZED,
		NETWORK,
		CONFIGURATION,
		MISSING_LIBRARY,
	}
	data class VideoBackgroundInfo (
		val imageSize: Size,
		val textureSize: Size
	)

	fun initialize(activity: Activity, licenseKey: String): ERROR_CODE?
	fun deinitialize()
	fun updateViewSize(size: Size)
	fun configure(context: Context, configuration: TrackingConfiguration): ERROR_CODE?
	fun startCamera()
	fun stopCamera()
	fun enableFlash()
	fun disableFlash()
	fun autoFocus()
	fun startTracking()
	fun stopTracking()
	fun isTrackingEnabled(): Boolean
	@Throws(CameraNotAvailableException::class)
	fun beginRendering()
	fun updateVideoBackground() : VideoBackgroundInfo?
	fun endRendering()
	fun getProjectionMatrix(): FloatArray?
	fun isFlashEnabled(): Boolean
	fun getTrackingTargets(): Array<TrackingTarget>
	fun getVisibleTrackingTargets(): Array<TrackingTarget>

	var codeDetected: ((Uri) -> Unit)?
}
