package com.meltelio.app

import android.os.Looper
import android.widget.TextView
import com.meltelio.app.full.control.history.HistoryManager
import com.midelor.iisdk.control.mediainfo.MediaInfoCache
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import vuforia.ShadowVuforiaWrapper
import java.time.Duration

/**
 * A new phone for each test: the stand-in engine refuses keys again, the app's singletons start
 * empty, and each media player gets the sample clip's facts (2 s, prepared at once).
 */
fun freshPhone() {
    ShadowVuforiaWrapper.reset()
    HistoryManager.INSTANCE = HistoryManager()
    Start.preparePhone()
    MediaInfoCache.INSTANCE.clear(RuntimeEnvironment.getApplication())
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
}

fun idle(milliseconds: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))
}

/**
 * Runs the main looper (and what else the step does) until the condition holds; other threads
 * (network, downloads) go on meanwhile.
 */
fun waitUntil(step: () -> Unit = {}, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        step()
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Thread.sleep(10)
    }
}

/**
 * The message of the dialog that shows now, if one does.
 */
fun shownDialogMessage(): String? {
    val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return null
    return dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
