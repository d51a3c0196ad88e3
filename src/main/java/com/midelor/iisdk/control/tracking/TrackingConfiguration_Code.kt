/*
 * Holds a nullable target Uri and a required URI prefix string.
 */
package com.midelor.iisdk.control.tracking

import android.net.Uri

data class TrackingConfiguration_Code (
    val targetUri: Uri?,
    val uriPrefix: String
)
