/*
 * Maps the video background texture onto the quad. It limits the texture coordinates to the region
 * of the texture that the image fills, and reorders them to match the display rotation. update can
 * be called repeatedly, and it rebuilds the coordinates only when the image size or the rotation
 * has changed.
 */
package com.midelor.iisdk.views.videoplayer.rendering

import android.content.Context
import android.util.Size
import android.view.Surface
import android.view.WindowManager
import com.midelor.iisdk.control.tracking.TrackingManager

class VideoBackgroundMesh : QuadMesh() {
    private var videoSize = Size(0, 0)
    /**
     * -1 matches no Surface rotation constant, so the first update always recomputes.
     */
    private var orientation = -1

    fun update(context: Context, videoBackgroundInfo: TrackingManager.VideoBackgroundInfo) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // Falls back to rotation 0 when there is no default display.
        val orientation = display?.rotation ?: 0

        // Optimize for no change
        if (videoSize != videoBackgroundInfo.imageSize
            || this.orientation != orientation
        ) {
            // Size and rotation are stored before the zero-size check, so a 0x0 image is not
            // retried until the size or the rotation changes.
            videoSize = videoBackgroundInfo.imageSize
            this.orientation = orientation

            // Does not make sense to transform mesh for 0x0 video
            if (videoBackgroundInfo.imageSize.width <= 0 || videoBackgroundInfo.imageSize.height <= 0) {
                return
            }

            // Get normalize texture coordinates based on video image size
            val widthRatio = videoBackgroundInfo.imageSize.width.toFloat() / videoBackgroundInfo.textureSize.width
            val heightRatio = videoBackgroundInfo.imageSize.height.toFloat() / videoBackgroundInfo.textureSize.height

            // Transform texture coordinates on device orientation.
            val texCoords = when (this.orientation) {
                Surface.ROTATION_90 -> {
                    fillBuffer(
                        floatArrayOf(
                            0f, heightRatio,
                            0f, 0f,
                            widthRatio, heightRatio,
                            widthRatio, 0f
                        )
                    )
                }
                Surface.ROTATION_180 -> {
                    fillBuffer(
                        floatArrayOf(
                            0f, 0f,
                            widthRatio, 0f,
                            0f, heightRatio,
                            widthRatio, heightRatio
                        )
                    )
                }
                Surface.ROTATION_270 -> {
                    fillBuffer(
                        floatArrayOf(
                            widthRatio, 0f,
                            widthRatio, heightRatio,
                            0f, 0f,
                            0f, heightRatio
                        )
                    )
                }
                else -> {
                    fillBuffer(
                        floatArrayOf(
                            widthRatio, heightRatio,
                            0f, heightRatio,
                            widthRatio, 0f,
                            0f, 0f
                        )
                    )
                }
            }
            setOrthoQuadTexCoords(texCoords)
        }
    }
}
