/*
 * Describes one media item and its playback flags. Only id and video_url lack defaults.
 */
package com.midelor.iisdk.control.mediainfo

data class MediaInfo(
    val id: String,

    val title: String? = null,
    val user: User? = null,
    val video_url: String,
    val image_master_file: String? = null,
    val thumbnails : Array<MediaInfoThumbnail>? = null,

    val buttons: List<IIAction> = emptyList(),

    val active : Boolean = true,
    val video_can_be_downloaded: Boolean = true,
    val force_full_screen: Boolean = false,
    val auto_forward_url : String? = null,
    val video_upload_url : String? = null,
    val has_hidden_video : Boolean? = false,
) {
    companion object {
        /**
         * Builds an item from id and video_url alone, so it has no buttons and is active and
         * downloadable.
         */
        fun legacy(id: String, video_url: String) = MediaInfo(
            id = id,
            video_url = video_url
        )
    }
}
