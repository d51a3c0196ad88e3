/*
 * Holds the client access key and secret key pair for cloud tracking.
 */
package com.midelor.iisdk.control.tracking

data class TrackingConfiguration_Cloud (
    val clientAccessKey: String,
    val clientSecretKey: String
)
