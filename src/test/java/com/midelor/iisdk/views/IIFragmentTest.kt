package com.midelor.iisdk.views

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.meltelio.app.Start
import com.meltelio.app.freshPhone
import com.meltelio.app.full.MideLorActivity
import com.meltelio.app.full.control.history.HistoryManager
import com.meltelio.app.idle
import com.meltelio.app.waitUntil
import com.midelor.lib_iisdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vuforia.ShadowVuforiaWrapper

@RunWith(RobolectricTestRunner::class)
class IIFragmentTest {

    private lateinit var activity: MideLorActivity
    private lateinit var fragment: IIFragment

    @Before
    fun setUp() {
        freshPhone()
        // Behind the licence check: this test's own call lets the engine stand-in past it.
        ShadowVuforiaWrapper.acceptKeysForTest()
        activity = Start.launch().get()
        idle(3000)
        fragment = activity.supportFragmentManager.findFragmentById(com.meltelio.app.full.R.id.fragmentAR) as IIFragment
        // The GL thread's part: the surface comes, then frames.
        fragment.glRenderer.onSurfaceCreated(null, null)
        fragment.glRenderer.onSurfaceChanged(null, 360, 640)
    }

    private fun frame() = fragment.glRenderer.onDrawFrame(null)

    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)!!

    private fun mainUiShows() = activity.findViewById<View>(com.meltelio.app.full.R.id.viewMain)!!.visibility == View.VISIBLE

    private fun seeSampleUntilPlaying() {
        ShadowVuforiaWrapper.cameraSees("pair_sample")
        waitUntil({ frame() }) { view<View>(R.id.viewVideoPlayingControls).visibility == View.VISIBLE }
        frame()
        idle(1000)
    }

    @Test
    fun recognisedPictureDownloadsAndPlaysItsVideoWithItsButtons() {
        assertTrue(mainUiShows())
        seeSampleUntilPlaying()

        assertEquals("Sample picture", view<TextView>(R.id.labelVideoTitle).text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.viewVideo).visibility)
        assertEquals(100, view<android.widget.ProgressBar>(R.id.video_loading_progress).progress)
        // videoPlayerStarted: the host hides its UI.
        assertFalse(mainUiShows())
        assertEquals("0:02", view<TextView>(R.id.video_duration).text.toString())

        // Three action buttons; the one with an image shows it, the one without keeps its label.
        val buttons = view<android.widget.LinearLayout>(R.id.action_buttons)
        assertEquals(3, buttons.childCount)
        waitUntil { (buttons.getChildAt(0).findViewById<com.google.android.material.button.MaterialButton>(R.id.button)!!).icon != null }
        val website = buttons.getChildAt(0).findViewById<com.google.android.material.button.MaterialButton>(R.id.button)!!
        website.performClick()
        val opened: Intent = shadowOf(activity).nextStartedActivity
        assertEquals("https://brand.example/sample", opened.dataString)
        assertEquals("url", HistoryManager.INSTANCE.history.first().action.type)
    }
}
