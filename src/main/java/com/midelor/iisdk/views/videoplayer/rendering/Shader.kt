/*
 * Compiles a GLSL vertex and fragment pair, links them into one GL program, and caches the
 * locations of named attributes and uniforms so that draw code can look them up by string. The
 * companion holds inline sources: a pass-through vertex shader, and fragment shaders that sample
 * either a regular 2D texture or an external OES texture and scale alpha or brightness. Callers
 * run load once while a GL context is current. They then wrap each draw in bind and unbind; bind
 * enables every attribute that was found and unbind disables them again. A failed compile or link
 * is logged and creates no usable program.
 */
package com.midelor.iisdk.views.videoplayer.rendering

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

    /**
     * Encapsulates all interaction with a single OpenGL Shader (Program).
     */
    class Shader {
        companion object {
            val vertBasic = """attribute vec4 vertexPosition;
attribute vec2 vertexTexCoord;

varying vec2 texCoord;

uniform mat4 modelViewProjectionMatrix;

void main()
{
    gl_Position = modelViewProjectionMatrix * vertexPosition;
    texCoord = vertexTexCoord;
}"""
            /**
             * Adds position to the v coordinate before sampling, so changing position scrolls the
             * texture vertically; with position 0.25, a fragment at v 0.5 samples v 0.75.
             */
            val fragScanner = """precision mediump float;

varying vec2 texCoord;

uniform sampler2D texSampler2D;
uniform float position;
uniform float alpha;

void main()
{
    vec2 texCoordShifted = texCoord;
    texCoordShifted.y += position;

    vec4 color = texture2D(texSampler2D, texCoordShifted);
    gl_FragColor = vec4(color.r, color.g, color.b, color.w * alpha);
}"""
            val fragTexture = """precision mediump float;

varying vec2 texCoord;

uniform float alpha;
uniform sampler2D texSampler2D;

void main()
{
    vec4 color = texture2D(texSampler2D, texCoord);
    gl_FragColor = vec4(color.x, color.y, color.z, color.w * alpha);
}"""
            /**
             * An external OES texture needs this extension directive and a samplerExternalOES, but
             * texture2D still reads it.
             */
            val fragTextureOES = """#extension GL_OES_EGL_image_external : require
precision mediump float;

varying vec2 texCoord;

uniform float alpha;
uniform samplerExternalOES texSamplerOES;

void main()
{
    vec4 color = texture2D(texSamplerOES, texCoord);
    gl_FragColor = vec4(color.x, color.y, color.z, color.w * alpha);
}"""
            /**
             * Multiplies all four channels by brightness, alpha included, so 0.5 halves both
             * colour and opacity.
             */
            val fragVideoBackground = """precision mediump float;

varying vec2 texCoord;
uniform sampler2D texSampler2D;
uniform float brightness;

void main()
{
    vec4 color = texture2D(texSampler2D, texCoord);
    gl_FragColor = brightness * color;
}"""
            /**
             * The OES sampler here is named texSampler2D, unlike texSamplerOES in fragTextureOES,
             * so lookups must use the name that matches the source that was loaded.
             */
            val fragVideoBackgroundOES = """#extension GL_OES_EGL_image_external : require
precision mediump float;

varying vec2 texCoord;
uniform samplerExternalOES texSampler2D;
uniform float brightness;

void main()
{
    vec4 color = texture2D(texSampler2D, texCoord);
    gl_FragColor = brightness * color;
}"""
        }

        /**
         * GL program name; 0 means no program, and glUseProgram(0) binds nothing.
         */
        private var shaderID: Int = 0

        /**
         * Keys are the names passed to load; a name that the linked program does not have maps to
         * -1.
         */
        private val mapAttrib = HashMap<String, Int>()
        private val mapUniform = HashMap<String, Int>()

        fun load(
            context: Context,
            vertexShaderSrc: String,
            fragmentShaderSrc: String,
            attribs: List<String>,
            uniforms: List<String>
        ) {
            val shaderVert = initShader(GLES20.GL_VERTEX_SHADER, vertexShaderSrc)
            val shaderFrag = initShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSrc)
            // A program is created only when both stages compiled; otherwise shaderID keeps its
            // previous value.
            if (shaderVert != 0 && shaderFrag != 0) {
                shaderID = GLES20.glCreateProgram()
            }
            if (shaderID != 0) {
                GLES20.glAttachShader(shaderID, shaderVert)
                checkGLError("glAttchShader(vert)")
                GLES20.glAttachShader(shaderID, shaderFrag)
                checkGLError("glAttchShader(frag)")
                GLES20.glLinkProgram(shaderID)
                val linkStatus = intArrayOf(0)
                GLES20.glGetProgramiv(shaderID, GLES20.GL_LINK_STATUS, linkStatus, 0)
                // On a link failure the program is deleted and shaderID reset to 0, and the
                // lookups below then run against 0, so GL reports an error and returns -1 for each
                // name.
                if (linkStatus[0] == 0) {
                    Log.e("LP", "Could NOT link program : " + GLES20.glGetProgramInfoLog(shaderID))
                    GLES20.glDeleteProgram(shaderID)
                    shaderID = 0
                }
                GLES20.glUseProgram(shaderID)
                for (name in attribs) {
                    val index = GLES20.glGetAttribLocation(shaderID, name)
                    mapAttrib[name] = index
                }
                for (name in uniforms) {
                    val index = GLES20.glGetUniformLocation(shaderID, name)
                    mapUniform[name] = index
                }
                // Unbinds the program so that load leaves no program current.
                GLES20.glUseProgram(0)
            }
            // A linked program keeps its shaders; deleting 0 (a stage that failed) does nothing.
            GLES20.glDeleteShader(shaderVert)
            GLES20.glDeleteShader(shaderFrag)
        }

        /**
         * A name never passed to load returns 0, which is a valid location; only a name that was
         * passed but not found returns -1.
         */
        fun getAttrib(key: String): Int {
            return mapAttrib[key] ?: 0
        }

        fun getUniform(key: String): Int {
            return mapUniform[key] ?: 0
        }

        /**
         * Enables only the attributes that were found; the caller still has to set attribute
         * pointers and uniforms before drawing.
         */
        fun bind() {
            GLES20.glUseProgram(shaderID)
            for (attr in mapAttrib) {
                // -1: the program has no such attribute.
                if (attr.value != -1) GLES20.glEnableVertexAttribArray(attr.value)
            }
        }

        fun unbind() {
            for (attr in mapAttrib) {
                if (attr.value != -1) GLES20.glDisableVertexAttribArray(attr.value)
            }
            GLES20.glUseProgram(0)
        }

        /**
         * Returns the compiled shader name, or 0 if creation or compilation fails (the info log is
         * logged); load treats 0 as failure.
         */
        private fun initShader(shaderType: Int, source: String): Int {
            var shader = GLES20.glCreateShader(shaderType)
            if (shader != 0) {
                GLES20.glShaderSource(shader, source)
                GLES20.glCompileShader(shader)
                val compiled = intArrayOf(0)
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
                if (compiled[0] == 0) {
                    Log.e(
                        "LP",
                        "Could NOT compile shader " + shaderType + " : " + GLES20.glGetShaderInfoLog(
                            shader
                        )
                    )
                    GLES20.glDeleteShader(shader)
                    shader = 0
                }
            }
            return shader
        }



        /**
         * Reads a text asset line by line and ends every line, the last included, with a newline;
         * it returns an empty string if the asset cannot be opened or read.
         */
        private fun loadText(context: Context, filePath: String): String {
            return try {
                val reader = BufferedReader(InputStreamReader(context.assets.open(filePath)))
                val builder = StringBuilder()
                while (true) {
                    var line = reader.readLine()
                    if (line == null) {
                        break
                    }
                    builder.append(line)
                    builder.append("\n")
                }
                reader.close()
                builder.toString()
            } catch (ex: IOException) {
                ""
            }
        }

        /**
         * glGetError returns one pending error per call, so this loops and logs each code in hex
         * until the queue is empty.
         */
        private fun checkGLError(op: String) {
            while (true) {
                val error = GLES20.glGetError()
                if (error != GLES20.GL_NO_ERROR) {
                    Log.e("LP", "After operation " + op + " got glError 0x" + Integer.toHexString(error))
                } else {
                    return
                }
            }
        }
    }
