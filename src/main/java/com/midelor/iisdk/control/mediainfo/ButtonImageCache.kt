/*
 * Fetches images as bitmaps and measures or empties the app cache directory. The class keeps no
 * state of its own, and both image getters hand the URI to the same API download call.
 */
package com.midelor.iisdk.control.mediainfo

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.midelor.iisdk.control.API
import io.reactivex.Single

class ButtonImageCache {
    companion object {
        val INSTANCE: ButtonImageCache = ButtonImageCache()
    }

    fun getImage(uri: Uri): Single<Bitmap> {
        return API.INSTANCE.download(uri)
    }

    fun getButtonImage(action: IIAction): Single<Bitmap> {
        val uri = Uri.parse(action.image_src)
        return API.INSTANCE.download(uri)
    }

    /**
     * Adds up the lengths of the direct entries of cacheDir. A null listing, as for a missing
     * directory, gives 0.
     */
    fun getSize(context : Context): Long =
        context.cacheDir.listFiles()?.map { it.length() }?.sum() ?: 0L

    fun clear(context : Context) {
        // Locks on the shared INSTANCE so that two clears on it do not run at once.
        synchronized(this) {
            context.cacheDir.listFiles()?.forEach { file ->
                file.delete()
            }
        }
    }
}
