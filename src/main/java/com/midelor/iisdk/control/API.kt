package com.midelor.iisdk.control

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.midelor.iisdk.Constants
import com.midelor.iisdk.control.mediainfo.MediaInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import java.io.IOException

/**
 * REST client of the media back end, whose base address is Constants.apiURL.
 */
class API {
    companion object {
        val INSTANCE = API()
    }

    interface InteractiveImages {
        /**
         * The media info of a recognised picture, by its id (the target name without "pair_").
         */
        @GET("interactive-images/{id}/state")
        fun state(@Path("id") id: String): Observable<MediaInfo>
    }

    private val client = OkHttpClient()

    /**
     * Built on each use, so a changed Constants.apiURL takes effect.
     */
    val interactiveImages: InteractiveImages
        get() = Retrofit.Builder()
            .baseUrl(Constants.apiURL)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(InteractiveImages::class.java)

    /**
     * Downloads an image on the io scheduler; a failed request or an undecodable body is an error.
     */
    fun download(uri: Uri): Single<Bitmap> {
        return Single.fromCallable {
            client.newCall(Request.Builder().url(uri.toString()).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("HTTP ${response.code()} for $uri")
                }
                BitmapFactory.decodeStream(response.body()?.byteStream())
                    ?: throw IOException("No image at $uri")
            }
        }.subscribeOn(Schedulers.io())
    }
}
