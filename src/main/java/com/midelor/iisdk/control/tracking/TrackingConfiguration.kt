/*
 * Groups the optional local, online, cloud and code tracking sections; each defaults to null.
 */
package com.midelor.iisdk.control.tracking

data class TrackingConfiguration(
    val local: TrackingConfiguration_Local? = null,
    val online: TrackingConfiguration_Online? = null,
    val cloud: TrackingConfiguration_Cloud? = null,
    val code: TrackingConfiguration_Code? = null,
)
