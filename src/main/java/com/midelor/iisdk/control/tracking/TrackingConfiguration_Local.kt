/*
 * Holds local target names; the generated equals compares the arrays by reference.
 */
package com.midelor.iisdk.control.tracking

data class TrackingConfiguration_Local (
    val targetNames: Array<String>
)
