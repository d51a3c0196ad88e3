/*
 * Keeps a quad centred on the origin with half-width scaleX and half-height scaleY, and rebuilds
 * its vertex positions only when scale is given a pair that differs from the stored one.
 */
package com.midelor.iisdk.views.videoplayer.rendering

open class ScalableQuadMesh : QuadMesh() {
    protected var scaleX: Float = 1.0f
    protected var scaleY: Float = 1.0f

    fun scale(x: Float, y: Float) {
        // Only modify mesh if scale is changing
        if (x != scaleX || y != scaleY) {
            scaleX = x
            scaleY = y
            setOrthoQuadVertices(
                fillBuffer(
                    floatArrayOf(
                        -x, -y, 0f,
                        -x, y, 0f,
                        x, -y, 0f,
                        x, y, 0f,
                    )
                )
            )
        }
    }
}
