/*
 * Callbacks reporting video and AR start and stop, detected code URIs, and triggered actions.
 */
package com.midelor.iisdk.views

import android.net.Uri
import com.midelor.iisdk.control.mediainfo.IIAction

interface IIFragmentListener {
    fun videoPlayerStarted()
    fun videoPlayerStopped()
    fun arStarted()
    fun arStopped()
    fun codeDetected(code: Uri)
    fun actionTriggered(action: IIAction)
}
