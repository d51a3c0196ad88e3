package com.midelor.iisdk.views.videoplayer.rendering

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import java.io.BufferedInputStream
import java.io.IOException
import java.nio.ByteBuffer

// Single-channel texture data, with loaders that build it from an APK asset or a Base64 string.
data class Texture(val mWidth: Int, val mHeight: Int, val mChannels: Int, val mData: ByteBuffer, val mTextureID: IntArray = IntArray(1)) {


    companion object {
      // Placeholder art as Base64 PNG: a white scanner band, and white smoke discs of three sizes.
      var textureScanner: String =
        "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAMUlEQVR42u3TsQ0AAAzCMP5/mp7BUCNl90KSdBwAAAAAAMAY0PEA9gAvAAAAAAB4DzgTx3rMBj+tMgAAAABJRU5ErkJggg=="
        private set

      var texturesSmoke: Array<String> = arrayOf(
        "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAARElEQVR42u3VMQ4AIAgEwfv/p6W3UQoQL7sJ/TSAJK3HAwAAAACfAvbaAKdKAbd5ArIB8AOwBSMO0YhTzDcEAACAHSAAaEFK/LbcGooAAAAASUVORK5CYII=",
        "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAATElEQVR42u3WwQkAIBADwfTftFYgiObwIrvgf15eJGk8fgAABAJWlQN2swNOswBuywa4ygS4AwAgD8A/wC1oc45bDJI2k4xVDOBLwASy6qy2bYcWfwAAAABJRU5ErkJggg==",
        "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAW0lEQVR42u3XyQ0AIQwEQeefNIQAxgcNmpb2Xy92bGY2Ln+PAVaVAbylAaKFAFkdAbJzAaraAlTHBnTFBHQngAAC8AB6CfU3xAwSxCRDjFLELEccJpjT7NvreAICqC1ufk2KTgAAAABJRU5ErkJggg==",
      )
        private set

      @JvmStatic
      fun loadFromApk(fileName: String, assets: AssetManager): Texture? {
        try {
          val bitmap = BufferedInputStream(assets.open(fileName,
            AssetManager.ACCESS_BUFFER)).use { BitmapFactory.decodeStream(it) }
          // The decoder gives null for an asset that is not an image.
          return bitmap?.let { loadFromBitmap(it) }
        } catch (e: IOException) {
          Log.e("LP", "Failed to log texture '" + fileName + "' from APK")
          Log.i("LP", e.message ?: "Error")
          // A missing or unreadable asset yields null instead of an exception.
          return null
        }
      }

      @JvmStatic
      fun loadFromBase64(base64: String): Texture? {
        val decodedString: ByteArray = Base64.decode(base64, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        return bitmap?.let { loadFromBitmap(it) }
      }

      // Keeps only the lowest byte (blue component) of each ARGB pixel as a single channel.
      private fun loadFromBitmap(bitmap: Bitmap): Texture? {
        val textureWidth = bitmap.width
        val textureHeight = bitmap.height

        val pixels = IntArray(textureWidth * textureHeight)
        // Stride equals the width, so rows are packed back to back and pixel (x, y) lands at index
        // y * width + x.
        bitmap.getPixels(pixels, 0, textureWidth, 0, 0, textureWidth, textureHeight)
        val data = ByteArray(textureWidth * textureHeight)
        for ( i in 0 until textureWidth * textureHeight) {
          // toByte() keeps the low 8 bits, so 0xFF336699 becomes 0x99 (stored as -103), and alpha,
          // red and green are dropped.
          data[i] = pixels[i].toByte()
        }
        val textureData: ByteBuffer = ByteBuffer.wrap(data)
        textureData.rewind()

        // One byte per pixel, hence a channel count of 1.
        return Texture(textureWidth, textureHeight, 1, textureData)
      }

    }
}
