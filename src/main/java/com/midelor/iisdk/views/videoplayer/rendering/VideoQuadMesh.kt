/*
 * Sizes a video quad and computes which part of the player's surface texture it samples.
 * fillVideoOnTarget scales the quad to a target and crops the video around its centre so that it
 * fills the target. fitVideoOnView scales the quad in clip units so that the whole frame fits
 * inside the view with bars on two sides. Both store untransformed coordinates in rawTexCoords.
 * updateTexCoords then applies the player's current texture matrix to those coordinates, so it
 * must run after either fitting call and again whenever that matrix changes.
 */
package com.midelor.iisdk.views.videoplayer.rendering

import android.util.Log
import android.util.Size
import android.util.SizeF
import com.midelor.iisdk.views.videoplayer.VideoPlayer

class VideoQuadMesh : ScalableQuadMesh() {
    private var videoSize = Size(0, 0)
    private var targetSize = SizeF(0f, 0f)
    /**
     * Corner UVs before the transform, in the same order as ScalableQuadMesh's vertices (-x,-y),
     * (-x,y), (x,-y), (x,y).
     */
    private var rawTexCoords = FloatArray(8)
    private val videoMatrix = FloatArray(16)

    fun fillVideoOnTarget(videoPlayer: VideoPlayer, newTargetSize: SizeF) {
        val videoSize = Size(videoPlayer.videoWidth, videoPlayer.videoHeight)

        // Optimize for no change
        if (videoSize != this.videoSize
            || newTargetSize != this.targetSize
        ) {
            this.videoSize = videoSize
            this.targetSize = newTargetSize

            // The quad spans exactly the target size, centred on the origin.
            scale(this.targetSize.width * 0.5f, this.targetSize.height * 0.5f)
            val imageRatio = this.videoSize.width.toFloat() / this.videoSize.height
            val targetRatio = this.targetSize.width / this.targetSize.height
            var x0 = 0f
            var y0 = 0f
            var x1 = 1f
            var y1 = 1f

            // The target is narrower than the video, so the sides are cropped; for a square target
            // and 16:9 video, halfSpan = 0.5/1.778 = 0.281, giving u from 0.219 to 0.781.
            if (targetRatio < imageRatio) {
                val halfSpan = targetRatio * 0.5f / imageRatio
                x0 = 0.5f - halfSpan
                x1 = 0.5f + halfSpan
            } else {
                // The target is as wide as the video or wider, so the top and bottom are cropped
                // by the same formula with the ratios swapped.
                val halfSpan = imageRatio * 0.5f / targetRatio
                y0 = 0.5f - halfSpan
                y1 = 0.5f + halfSpan
            }

            rawTexCoords = floatArrayOf(x0, y0, x0, y1, x1, y0, x1, y1)
        }
    }

    fun fitVideoOnView(videoPlayer: VideoPlayer, viewSize: Size) {
        val videoSize = Size(videoPlayer.videoWidth, videoPlayer.videoHeight)
        val realSize = SizeF(viewSize.width.toFloat(), viewSize.height.toFloat())
        val targetSize = SizeF(viewSize.width.toFloat(), viewSize.height.toFloat())

        // Optimize for no change
        if (videoSize != this.videoSize
            || targetSize != this.targetSize
        ) {
            this.videoSize = videoSize
            this.targetSize = targetSize
            val msg = String.format(
                "Fitting video %dx%d on surface %fx%f with real size %fx%f",
                this.videoSize.width, this.videoSize.height,
                this.targetSize.width, this.targetSize.height,
                realSize.width, realSize.height
            )
            Log.d("LP", msg)
            val x0 = 0f
            val y0 = 0f
            val x1 = 1f
            val y1 = 1f
            // Fitting samples the whole frame; only the quad size changes.
            rawTexCoords = floatArrayOf(x0, y0, x0, y1, x1, y0, x1, y1)
            val imageRatio = this.videoSize.width.toFloat() / this.videoSize.height
            val targetRatio = this.targetSize.width / this.targetSize.height
            // Converts pixels to clip units, where the view spans 2 (from -1 to 1), so one pixel
            // is 2/width.
            val aClipX = 2f / realSize.width
            val aClipY = 2f / realSize.height
            var resultantClipX: Float
            var resultantClipY: Float

            // For a 1080x1920 view and 16:9 video the else branch applies: X = 2, Y = 1.125/1.778
            // = 0.633, giving scale(1, 0.316), with full width and bars above and below.
            if (imageRatio <= targetRatio) {
                resultantClipX = aClipX * this.targetSize.height * imageRatio
                resultantClipY = aClipY * this.targetSize.height
            } else {
                resultantClipX = aClipX * this.targetSize.width
                resultantClipY = aClipY * this.targetSize.width
                resultantClipY /= imageRatio
            }
            scale(resultantClipX * 0.5f, resultantClipY * 0.5f)
        }
    }

    fun updateTexCoords(videoPlayer: VideoPlayer) {
        // Fills videoMatrix from the player before each remap.
        videoPlayer.getSurfaceTextureTransformMatrix(videoMatrix)
        setOrthoQuadTexCoords(fillBuffer(transformTexCoords(rawTexCoords, videoMatrix)))
    }

    private fun transformTexCoords(texCoords: FloatArray, matrix: FloatArray): FloatArray {
        val tl = uvMultMat4f(texCoords[0], texCoords[1], matrix)
        val bl = uvMultMat4f(texCoords[2], texCoords[3], matrix)
        val tr = uvMultMat4f(texCoords[4], texCoords[5], matrix)
        val br = uvMultMat4f(texCoords[6], texCoords[7], matrix)
        return floatArrayOf(
            tl[0], tl[1],
            bl[0], bl[1],
            tr[0], tr[1],
            br[0], br[1]
        )
    }

    /**
     * Applies a column-major 4x4 matrix to (x, y, 0, 1) and keeps x and y, so only the 2D affine
     * part is used; with m[5] = -1 and m[13] = 1, v 0.2 becomes 0.8.
     */
    private fun uvMultMat4f(x: Float, y: Float, matrix: FloatArray): FloatArray {
        val xRet = x * matrix[0] + y * matrix[4] + 1f * matrix[12]
        val yRet = x * matrix[1] + y * matrix[5] + 1f * matrix[13]
        return floatArrayOf(xRet, yRet)
    }
}
