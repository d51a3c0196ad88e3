/*
 * Maps each online target's string key to its Uri.
 */
package com.midelor.iisdk.control.tracking

import android.net.Uri

data class TrackingConfiguration_Online (
    val targetUris: Map<String, Uri>
)
