/*
 * Holds one target as the native tracking state reports it.
 */
package com.midelor.iisdk.control.tracking.vuforia

import android.util.SizeF

data class VuforiaTrackingTarget(
    val name: String,
    val size: SizeF,
    val pose: FloatArray,
)
