package com.midelor.iisdk.views.videoplayer.rendering

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A quad drawn as a four-vertex GL_TRIANGLE_STRIP. Vertices hold (x, y, z) and texture coordinates
 * (u, v), both in the order (x0,y0), (x0,y1), (x1,y0), (x1,y1). The default is the full clip-space
 * quad with the whole texture.
 */
open class QuadMesh {
    var vertices: FloatBuffer = fillBuffer(
        floatArrayOf(
            -1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, -1f, 0f,
            1f, 1f, 0f,
        )
    )
        private set

    var texCoords: FloatBuffer = fillBuffer(
        floatArrayOf(
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f,
        )
    )
        private set

    /**
     * A direct buffer in native byte order, as glVertexAttribPointer needs, positioned at 0.
     */
    fun fillBuffer(array: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(array.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(array)
        buffer.position(0)
        return buffer
    }

    fun setOrthoQuadVertices(vertices: FloatBuffer) {
        this.vertices = vertices
    }

    fun setOrthoQuadTexCoords(texCoords: FloatBuffer) {
        this.texCoords = texCoords
    }
}
