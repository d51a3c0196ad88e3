/*
 * Holds the camera image and texture dimensions from native rendering.
 */
package com.midelor.iisdk.control.tracking.vuforia

import android.util.Size

data class VuforiaVideoBackground(
    val imageSize: Size,
    val textureSize: Size,
)
