/*
 * A serializable button action whose image_src is parsed as a URI for download.
 */
package com.midelor.iisdk.control.mediainfo

import java.io.Serializable

data class IIAction(
    val id: String,
    val label: String?,
    val type: String,
    val value: String,
    val image_src: String,
) : Serializable
