/*
 * Holds a thumbnail's URL together with its size, both as strings.
 */
package com.midelor.iisdk.control.mediainfo

data class MediaInfoThumbnail(val url: String, val size: String)
