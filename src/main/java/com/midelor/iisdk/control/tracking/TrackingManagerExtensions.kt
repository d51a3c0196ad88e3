/*
 * Adds helpers to TrackingManager that look up a target's remote image URL in MediaInfoCache and
 * fetch a bitmap through ButtonImageCache. Both block the calling thread on an RxJava result and
 * turn any Throwable into null.
 */
package com.midelor.iisdk.control.tracking

import android.graphics.Bitmap
import android.net.Uri

import com.midelor.iisdk.control.mediainfo.ButtonImageCache
import com.midelor.iisdk.control.mediainfo.MediaInfoCache

fun TrackingManager.loadTargetImageRemoteURL(targetName: String) : Uri? {

    return try {
        val mediaInfo = MediaInfoCache.INSTANCE.getMediaInfo(targetName)

        // Prefer the "320e" thumbnail, then "600", then the master image
        mediaInfo.map {
            // return@map leaves only the map lambda, so a 320e thumbnail wins over a 600 one.
            it.thumbnails?.forEach { if (it.size == "320e") return@map Uri.parse(it.url) }
            val thumbnail = it.thumbnails?.firstOrNull { it.size == "600" }

            if (thumbnail != null) return@map Uri.parse(thumbnail.url)

            // This throw is caught below, so a missing master file gives null.
            val urlString = it.image_master_file ?: throw Throwable("No image")

            Uri.parse(urlString)
        }.blockingFirst()
    }
    catch (e: Throwable) {
        // This also covers an empty stream, because blockingFirst throws when nothing is emitted.
        null
    }
}

fun TrackingManager.loadTargetImageRemote(imageUri: Uri) : Bitmap? {

    return try {
        ButtonImageCache.INSTANCE.getImage(imageUri).blockingGet()
    }
    catch (e: Throwable) {
        null
    }
}
