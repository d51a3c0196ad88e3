/*
 * Lists the two selectable tracking engines, vuforia and arCore.
 */
package com.midelor.iisdk.control.tracking

enum class TrackingEngine {
    vuforia,
    arCore
}
