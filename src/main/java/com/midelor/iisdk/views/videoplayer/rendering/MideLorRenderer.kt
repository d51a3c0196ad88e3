/*
 * Draws augmented-reality frames with OpenGL ES 2.0. It can draw the camera image as a background,
 * an animated scanner overlay, drifting smoke layers on a tracked target, and video either on that
 * target or across the whole view. initRendering must run first, on the thread that owns the GL
 * context, to compile four shaders and upload the luminance textures; updateViewSize supplies the
 * size and orientation that later calls read. renderVideoBackground computes and stores the
 * viewport that renderVideoOnTarget reuses, so it should run earlier in the same frame. The
 * tracking manager supplies the background info and the projection matrix, and target-bound
 * drawing is skipped while it is null.
 */
package com.midelor.iisdk.views.videoplayer.rendering

import android.content.Context
import android.graphics.Rect
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import android.util.Size
import android.view.View

import com.midelor.iisdk.control.tracking.TrackingEngine
import com.midelor.iisdk.control.tracking.TrackingManager
import com.midelor.iisdk.control.tracking.TrackingTarget
import com.midelor.iisdk.views.videoplayer.VideoPlayer

import java.util.Random
import kotlin.math.PI
import kotlin.math.sin

class MideLorRenderer {

    companion object {
        private const val GL_TEXTURE_EXTERNAL_OES = GLES11Ext.GL_TEXTURE_EXTERNAL_OES

        /**
         * Builds a column-major orthographic matrix, where index row + 4 * column is the layout
         * android.opengl.Matrix and glUniformMatrix4fv expect. With the -1..1 bounds used here,
         * the diagonal is 1, 1, -1 and every translation term is 0, so x and y pass through
         * unchanged and z is negated. Equal bounds on any axis divide by zero and yield Infinity
         * or NaN entries.
         */
        private fun getOrthoMatrix(nLeft: Float, nRight: Float, nBottom: Float, nTop: Float, nNear: Float, nFar: Float): FloatArray {
            val returnMat = FloatArray(16)
            returnMat[0 + 4 * 0] = 2.0F / (nRight - nLeft)
            returnMat[1 + 4 * 1] = 2.0F / (nTop - nBottom)
            returnMat[2 + 4 * 2] = 2.0F / (nNear - nFar)
            returnMat[0 + 4 * 3] = -(nRight + nLeft) / (nRight - nLeft)
            returnMat[1 + 4 * 3] = -(nTop + nBottom) / (nTop - nBottom)
            returnMat[2 + 4 * 3] = (nFar + nNear) / (nFar - nNear)
            returnMat[3 + 4 * 3] = 1.0F
            return returnMat
        }

    }

    /**
     * State for one smoke layer. dx and dy are drift speeds in model units per second, dz is a
     * fixed depth offset, and elapsedTime counts up to totalTime. The default totalTime of 0 makes
     * the first renderSmoke pass pick a random drift straight away.
     */
    private data class SmokeTexture(
        var texture: Texture,
        var dx: Float,
        var dy: Float,
        var dz: Float,
        var totalTime: Float = 0.0f,
        var elapsedTime: Float = 0.0f
    )

    private val videoBackgroundShader = Shader()
    private val textureShader = Shader()
    private val textureOESShader = Shader()
    private val scannerShader = Shader()

    /**
     * Set only by renderVideoBackground. It is centred on the view and may be larger than it, with
     * negative left or top. renderVideoOnTarget reuses it so that the video lines up with the
     * cropped camera image; until a background is drawn it is an empty rect.
     */
    private var viewport: Rect = Rect()

    /**
     * Render ortho projection mat
     */
    private val projectionOrtho = getOrthoMatrix(-1.0F, 1.0F, -1.0F, 1.0F, -1.0F, 1.0F)

    private val quadMesh = QuadMesh()
    private val videoBackgroundMesh = VideoBackgroundMesh()
    private val smokeQuadMesh = ScalableQuadMesh()
    private val videoQuadMesh = VideoQuadMesh()

    /**
     * List order is draw order; each layer's depth offset comes from its index.
     */
    private var smokeTextures = mutableListOf<SmokeTexture>()
    private var scannerTexture: Texture? = null

    /**
     * Stays 0 x 0 until updateViewSize is called.
     */
    private var viewSize = Size(0, 0)
    /**
     * Values 0 and 2 take the rotated branch in renderVideoBackground; every other value takes the
     * landscape branch.
     */
    private var viewOrientation: Int = 0

    /**
     * Fallback used when the tracking manager is absent or returns no info, so the last known
     * camera image keeps being drawn.
     */
    private var lastVideoBackgroundInfo: TrackingManager.VideoBackgroundInfo? = null
    private var lastSmokeTime = 0L

    private var trackingManager: TrackingManager? = null

    fun getTrackingManager(): TrackingManager? {
        return trackingManager
    }

    fun setTrackingManager(trackingManager: TrackingManager?) {
        this.trackingManager = trackingManager
    }

    /**
     * Needs a current GL context. Any texture that loadFromBase64 cannot produce is skipped: the
     * smoke list becomes shorter, and a null scanner texture turns renderScanner into a no-op.
     */
    fun initRendering(context: Context, engine: TrackingEngine) {
        Log.d("LP", "MideLorActivity MideLorRenderer initRendering")
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F)
        videoBackgroundShader.load(
            context, Shader.vertBasic,
            when (engine) {
                // The arCore engine gets the OES variant of the background fragment shader; every
                // other engine gets the 2D one.
                TrackingEngine.arCore -> Shader.fragVideoBackgroundOES
                else -> Shader.fragVideoBackground
            },
            listOf("vertexPosition", "vertexTexCoord"),
            listOf("modelViewProjectionMatrix", "texSampler2D", "brightness")
        )
        textureShader.load(
            context, Shader.vertBasic, Shader.fragTexture,
            listOf("vertexPosition", "vertexTexCoord"),
            listOf("modelViewProjectionMatrix", "texSampler2D", "alpha")
        )
        textureOESShader.load(
            context, Shader.vertBasic, Shader.fragTextureOES,
            listOf("vertexPosition", "vertexTexCoord"),
            listOf("modelViewProjectionMatrix", "texSamplerOES", "alpha")
        )
        scannerShader.load(
            context, Shader.vertBasic, Shader.fragScanner,
            listOf("vertexPosition", "vertexTexCoord"),
            listOf("modelViewProjectionMatrix", "texSampler2D", "position", "alpha")
        )

        // Replacing the list means a repeated initRendering does not append a second set of
        // layers.
        smokeTextures = mutableListOf()
        for (i in Texture.texturesSmoke.indices) {
            val smokeTex = Texture.loadFromBase64(Texture.texturesSmoke[i])
            smokeTex?.apply {
                // glGenTextures writes the new id into mTextureID[0]. The texture stays bound for
                // the parameter and upload calls that follow.
                GLES20.glGenTextures(1, mTextureID, 0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextureID[0])
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE.toFloat())
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE.toFloat())
                // GL_LUMINANCE with GL_UNSIGNED_BYTE reads one byte per texel, so mData must hold
                // at least mWidth * mHeight bytes.
                GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    this.mWidth, this.mHeight, 0, GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE, this.mData
                )
                // Depth grows with the index: layer 0 sits at z 0.01 and layer 1 at 0.02, so the
                // layers stack apart along the target's z axis.
                smokeTextures.add(SmokeTexture(this, 0.0F, 0.0F, (i + 1) * 0.01F))
            }
        }
        // Starting the clock here makes the first renderSmoke dt the time since initialisation
        // rather than the time since epoch 0.
        lastSmokeTime = System.currentTimeMillis()

        scannerTexture = Texture.loadFromBase64(Texture.textureScanner)?.apply {
            GLES20.glGenTextures(1, mTextureID, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID[0])
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            // Unlike the smoke textures, the scanner uses REPEAT, so texture coordinates outside
            // 0..1 wrap around instead of clamping to the edge texels.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT.toFloat())
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT.toFloat())
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                mWidth, mHeight, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, mData
            )
        }
    }

    fun updateViewSize(viewSize: Size, viewOrientation: Int) {
        this.viewSize = viewSize
        this.viewOrientation = viewOrientation
    }

    fun getLastVideoBackgroundInfo() = lastVideoBackgroundInfo
    fun setLastVideoBackgroundInfo(info: TrackingManager.VideoBackgroundInfo?) {
        lastVideoBackgroundInfo = info
    }


    /**
     * Prefers fresh info from the tracking manager over the stored info and stores whatever it
     * uses. Returns false without drawing, leaving the viewport untouched, when no info exists or
     * the image has a zero dimension. Otherwise it aspect-fills the view, cropping any overflow
     * equally on both sides.
     */
    fun renderVideoBackground(context: Context, brightness: Float): Boolean {
        val backgroundInfo = trackingManager?.updateVideoBackground() ?: lastVideoBackgroundInfo
        ?: return false
        lastVideoBackgroundInfo = backgroundInfo
        // Guards the ratio divisions below against a zero width or height.
        if (backgroundInfo.imageSize.width == 0 || backgroundInfo.imageSize.height == 0)
            return false

        videoBackgroundMesh.update(context, backgroundInfo)
        val viewRatio: Float
        val resultSize = when (viewOrientation) {
            // The image is shown rotated, so its height/width is compared with the view's
            // width/height. Example: a 1080x2340 view gives 0.4615 and a 1920x1080 image gives
            // 0.5625, which is not smaller, so the result is Size(1316, 2340) and the viewport
            // starts at x = -118.
            0, 2 -> {
                // image view is 90 degrees rotated from camera output, to maximise video draw, we
                // will scale it to total screen draw
                viewRatio = viewSize.width.toFloat() / viewSize.height.toFloat()
                val videoRatio =
                    backgroundInfo.imageSize.height.toFloat() / backgroundInfo.imageSize.width.toFloat()
                if (videoRatio < viewRatio)
                    Size(viewSize.width, (viewSize.width / videoRatio).toInt())
                else
                    Size((videoRatio * viewSize.height).toInt(), viewSize.height)
            }
            else -> {
                // landscape
                viewRatio = viewSize.width.toFloat() / viewSize.height.toFloat()
                val videoRatio =
                    backgroundInfo.imageSize.width.toFloat() / backgroundInfo.imageSize.height.toFloat()
                // Example: a 2340x1080 view gives 2.1667 and a 1920x1080 image gives 1.7778, which
                // is smaller, so the result is Size(2340, 1316) and the viewport starts at y =
                // -118.
                if (videoRatio < viewRatio)
                    Size(viewSize.width, (viewSize.width / videoRatio).toInt())
                else
                    Size((videoRatio * viewSize.height).toInt(), viewSize.height)
            }
        }
        // Centres the result in the view; integer division truncates toward zero. The width and
        // height of the rect always equal those of resultSize.
        viewport = Rect(
            (viewSize.width - resultSize.width) / 2, (viewSize.height - resultSize.height) / 2,
            (viewSize.width - resultSize.width) / 2 + resultSize.width, (viewSize.height - resultSize.height) / 2 + resultSize.height
        )

        GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height())
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        // The background is opaque and drawn first, so it overwrites the frame with no depth test
        // and no blending.
        GLES20.glDisable(GLES20.GL_BLEND)

        videoBackgroundShader.bind()
        GLES20.glVertexAttribPointer(
            videoBackgroundShader.getAttrib("vertexPosition"), 3,
            GLES20.GL_FLOAT, false, 0, videoBackgroundMesh.vertices
        )
        GLES20.glVertexAttribPointer(
            videoBackgroundShader.getAttrib("vertexTexCoord"), 2,
            GLES20.GL_FLOAT, false, 0, videoBackgroundMesh.texCoords
        )
        GLES20.glUniformMatrix4fv(
            videoBackgroundShader.getUniform("modelViewProjectionMatrix"),
            1, false, projectionOrtho, 0
        )
        // Samples texture unit 0; this method binds no texture itself.
        GLES20.glUniform1i(videoBackgroundShader.getUniform("texSampler2D"), 0)
        GLES20.glUniform1f(videoBackgroundShader.getUniform("brightness"), brightness)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        videoBackgroundShader.unbind()
        return true
    }

    /**
     * Draws a full-viewport quad in clip space through projectionOrtho and keeps whatever viewport
     * was last set.
     */
    fun renderScanner(alpha: Float) {
        // Skipped when the scanner texture failed to load.
        val scannerTexture = scannerTexture ?: return

        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Additive blending: the scanner only brightens what lies beneath it, scaled by its alpha.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)
        scannerShader.bind()
        GLES20.glVertexAttribPointer(
            scannerShader.getAttrib("vertexPosition"), 3,
            GLES20.GL_FLOAT, false, 0, quadMesh.vertices
        )
        GLES20.glVertexAttribPointer(
            scannerShader.getAttrib("vertexTexCoord"), 2,
            GLES20.GL_FLOAT, false, 0, quadMesh.texCoords
        )

        GLES20.glUniformMatrix4fv(
            scannerShader.getUniform("modelViewProjectionMatrix"),
            1, false, projectionOrtho, 0
        )
        // scanning shader speed
        val timePos = (System.currentTimeMillis() % 2000L) / 2000.0F
        // timePos cycles from 0 to 1 every 2000 ms; a clock ending in 1500 ms gives 0.75.
        GLES20.glUniform1f(scannerShader.getUniform("position"), timePos)
        GLES20.glUniform1f(scannerShader.getUniform("alpha"), alpha)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, scannerTexture.mTextureID[0])
        GLES20.glUniform1i(scannerShader.getUniform("texSampler2D"), 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        scannerShader.unbind()
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Returns early, without updating lastSmokeTime, when the manager, target size or pose is
     * missing. The next full call then sees a large dt, which pushes layers past their lifespan
     * and restarts their cycles.
     */
    fun renderSmoke(trackingTarget: TrackingTarget, alpha: Float) {
        val manager = trackingManager ?: return
        val size = trackingTarget.size ?: return
        val modelMatrix = trackingTarget.pose ?: return

        smokeQuadMesh.scale(size.width * 0.5f, size.height * 0.5f)
        val currentTime = System.currentTimeMillis()
        // Milliseconds converted to seconds: 33 ms gives dt 0.033.
        val dt = (currentTime - lastSmokeTime) * 0.001F

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE)

        val mvpMatrix = FloatArray(16)
        textureShader.bind()
        GLES20.glVertexAttribPointer(
            textureShader.getAttrib("vertexPosition"), 3,
            GLES20.GL_FLOAT, false, 0, smokeQuadMesh.vertices
        )
        GLES20.glVertexAttribPointer(
            textureShader.getAttrib("vertexTexCoord"), 2,
            GLES20.GL_FLOAT, false, 0, smokeQuadMesh.texCoords
        )
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)

        for (smokeTexture in smokeTextures) {
            smokeTexture.elapsedTime += dt
            // Starts a new drift cycle. Both speeds fall in [-0.2, 0.2) per second and the
            // lifespan in [1.5, 5.0) seconds. Example: nextFloat values of 0.75 give dx = 0.1 and
            // totalTime = 1.5 + 0.75 * 3.5 = 3.125.
            if (smokeTexture.elapsedTime >= smokeTexture.totalTime) {
                val random = Random()
                smokeTexture.dx = (random.nextFloat() - 0.5F) * 0.4F
                smokeTexture.dy = (random.nextFloat() - 0.5F) * 0.4F
                smokeTexture.totalTime = 1.5F + random.nextFloat() * 3.5F
                smokeTexture.elapsedTime = 0.0F
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, smokeTexture.texture.mTextureID[0])
            // Copying keeps the target's pose array intact, so every layer is offset from the same
            // pose.
            val updatedModelMatrix = modelMatrix.copyOf()
            // The offset grows linearly over the cycle: with dx 0.1, the layer has moved 0.2 units
            // after 2 s.
            Matrix.translateM(updatedModelMatrix, 0,
                smokeTexture.dx * smokeTexture.elapsedTime,
                smokeTexture.dy * smokeTexture.elapsedTime,
                smokeTexture.dz
            )
            Matrix.multiplyMM(mvpMatrix, 0, manager.getProjectionMatrix(), 0, updatedModelMatrix, 0)

            GLES20.glUniformMatrix4fv(
                textureShader.getUniform("modelViewProjectionMatrix"),
                1, false, mvpMatrix, 0
            )
            GLES20.glUniform1i(textureShader.getUniform("texSampler2D"), 0)
            // p is the fraction of the cycle elapsed, and sin(p * PI) fades from 0 up to 1 at p =
            // 0.5 and back to 0. The layer is therefore invisible at the moment it jumps back to
            // its origin.
            val p = if (smokeTexture.totalTime != 0.0f) smokeTexture.elapsedTime / smokeTexture.totalTime else 0.0f
            GLES20.glUniform1f(textureShader.getUniform("alpha"), sin(p * PI).toFloat() * alpha)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        textureShader.unbind()
        // Updated after the loop so every layer in this frame advances by the same dt.
        lastSmokeTime = currentTime
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Draws only while the player is playing. It uses the viewport stored by renderVideoBackground
     * so that the projection matches the camera image, and standard alpha blending so that alpha
     * fades the video over the background.
     */
    fun renderVideoOnTarget(trackingTarget: TrackingTarget, videoPlayer: VideoPlayer, alpha: Float) {
        val trackingManager = trackingManager ?: return
        val size = trackingTarget.size ?: return

        if (videoPlayer.isPlaying()) {
            videoPlayer.updateVideoData()

            videoQuadMesh.fillVideoOnTarget(videoPlayer, size)
            videoQuadMesh.updateTexCoords(videoPlayer)

            GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height())
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

            val modelMatrix = trackingTarget.pose
            val mvpMatrix = FloatArray(16)
            // MVP is projection times the raw pose; unlike the smoke layers, no extra offset is
            // applied.
            Matrix.multiplyMM(mvpMatrix, 0, trackingManager.getProjectionMatrix(), 0, modelMatrix, 0)

            textureOESShader.bind()
            GLES20.glVertexAttribPointer(
                textureOESShader.getAttrib("vertexPosition"), 3,
                GLES20.GL_FLOAT, false, 0, videoQuadMesh.vertices
            )
            GLES20.glVertexAttribPointer(
                textureOESShader.getAttrib("vertexTexCoord"), 2,
                GLES20.GL_FLOAT, false, 0, videoQuadMesh.texCoords
            )
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            // The player's frame lives in an external OES texture, so it is bound to that target
            // and read through the texSamplerOES uniform.
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, videoPlayer.textureID)
            GLES20.glUniform1i(textureOESShader.getUniform("texSamplerOES"), 0)
            GLES20.glUniformMatrix4fv(
                textureOESShader.getUniform("modelViewProjectionMatrix"),
                1, false, mvpMatrix, 0
            )
            GLES20.glUniform1f(textureOESShader.getUniform("alpha"), alpha)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            textureOESShader.unbind()
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    /**
     * Draws only while playing. The vertices come from fitVideoOnView in the same clip space as
     * projectionOrtho, and drawing is set to the whole view rather than the cropped background
     * viewport.
     */
    fun renderVideoFullScreen(videoPlayer: VideoPlayer, view: View, alpha: Float) {
        if (videoPlayer.isPlaying()) {
            videoPlayer.updateVideoData()

            videoQuadMesh.fitVideoOnView(videoPlayer, viewSize)
            videoQuadMesh.updateTexCoords(videoPlayer)

            GLES20.glViewport(0, 0, viewSize.width, viewSize.height)
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)

            textureOESShader.bind()
            GLES20.glVertexAttribPointer(
                textureOESShader.getAttrib("vertexPosition"), 3,
                GLES20.GL_FLOAT, false, 0, videoQuadMesh.vertices
            )
            GLES20.glVertexAttribPointer(
                textureOESShader.getAttrib("vertexTexCoord"), 2,
                GLES20.GL_FLOAT, false, 0, videoQuadMesh.texCoords
            )
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, videoPlayer.textureID)
            GLES20.glUniform1i(textureOESShader.getUniform("texSamplerOES"), 0)
            GLES20.glUniformMatrix4fv(
                textureOESShader.getUniform("modelViewProjectionMatrix"),
                1, false, projectionOrtho, 0
            )
            GLES20.glUniform1f(textureOESShader.getUniform("alpha"), alpha)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            textureOESShader.unbind()
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }
}
