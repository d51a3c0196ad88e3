/*
 * Describes one tracker target; two targets are equal, and hash alike, whenever their names match,
 * whatever their image, size or pose.
 */
package com.midelor.iisdk.control.tracking

import android.graphics.Bitmap
import android.util.SizeF

data class TrackingTarget(
    val name: String,
    var image: Bitmap? = null,
    var size: SizeF? = null,
    val pose: FloatArray? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (other is TrackingTarget) {
            return other.name == this.name
        }
        return false
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
