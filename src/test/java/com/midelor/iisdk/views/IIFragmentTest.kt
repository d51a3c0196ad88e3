/*
 * Runs the AR fragment inside the full app, with ShadowVuforiaWrapper accepting keys, to check
 * what follows a recognised picture: its video downloading and playing with action buttons,
 * full-screen and Back rules, torch, focus, vibration, per-media rules and listener events. No GL
 * thread runs under Robolectric, so setUp calls the renderer's surface callbacks itself and
 * frame() draws one frame by hand; recognition is acted on only when a test draws frames, which is
 * why waits pass frame() as the step to repeat. Effects on the host are read from the activity:
 * the main UI's visibility, started intents, and the download manager and vibrator shadows.
 */
package com.midelor.iisdk.views

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.meltelio.app.Start
import com.meltelio.app.freshPhone
import com.meltelio.app.full.MideLorActivity
import com.meltelio.app.full.control.history.HistoryManager
import com.meltelio.app.idle
import com.meltelio.app.shownDialogMessage
import com.midelor.iisdk.control.PreferenceManager
import com.midelor.iisdk.control.tracking.TrackingConfiguration
import com.midelor.iisdk.control.tracking.TrackingConfiguration_Local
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
        // The fragment the app placed in its AR container, so its listener is the activity.
        fragment = activity.supportFragmentManager.findFragmentById(com.meltelio.app.full.R.id.fragmentAR) as IIFragment
        // The GL thread's part: the surface comes, then frames.
        fragment.glRenderer.onSurfaceCreated(null, null)
        // A 360x640 portrait surface.
        fragment.glRenderer.onSurfaceChanged(null, 360, 640)
    }

    /**
     * Draws one frame as the GL thread would; each call lets the fragment act on what the camera
     * reports.
     */
    private fun frame() = fragment.glRenderer.onDrawFrame(null)

    /**
     * Views are looked up in the fragment's own view with the SDK's R; host views use the app's R.
     */
    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)!!

    private fun mainUiShows() = activity.findViewById<View>(com.meltelio.app.full.R.id.viewMain)!!.visibility == View.VISIBLE

    private fun seeSampleUntilPlaying() {
        ShadowVuforiaWrapper.cameraSees("pair_sample")
        // frame() is repeated until the playing controls show, which spans the video's download
        // and start.
        waitUntil({ frame() }) { view<View>(R.id.viewVideoPlayingControls).visibility == View.VISIBLE }
        // One more frame and a second of idle let the UI settle after playback starts.
        frame()
        idle(1000)
    }

    @Test
    fun recognisedPictureDownloadsAndPlaysItsVideoWithItsButtons() {
        assertTrue(mainUiShows())
        seeSampleUntilPlaying()

        assertEquals("Sample picture", view<TextView>(R.id.labelVideoTitle).text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.viewVideo).visibility)
        // A progress of 100 means the download completed.
        assertEquals(100, view<android.widget.ProgressBar>(R.id.video_loading_progress).progress)
        // videoPlayerStarted: the host hides its UI.
        assertFalse(mainUiShows())
        // The clip's length shown as minutes and seconds.
        assertEquals("0:02", view<TextView>(R.id.video_duration).text.toString())

        // Three action buttons; the one with an image shows it, the one without keeps its label.
        val buttons = view<android.widget.LinearLayout>(R.id.action_buttons)
        assertEquals(3, buttons.childCount)
        // The button image loads asynchronously, so the test waits for the icon before tapping.
        waitUntil { (buttons.getChildAt(0).findViewById<com.google.android.material.button.MaterialButton>(R.id.button)!!).icon != null }
        val website = buttons.getChildAt(0).findViewById<com.google.android.material.button.MaterialButton>(R.id.button)!!
        website.performClick()
        val opened: Intent = shadowOf(activity).nextStartedActivity
        assertEquals("https://brand.example/sample", opened.dataString)
        // The tap is also recorded in history, newest first.
        assertEquals("url", HistoryManager.INSTANCE.history.first().action.type)
        // The phone button opens the dialer, which needs no permission.
        buttons.getChildAt(1).findViewById<com.google.android.material.button.MaterialButton>(R.id.button)!!.performClick()
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun backLeavesFullScreenThenClosesTheVideoThenLeaves() {
        seeSampleUntilPlaying()
        view<View>(R.id.buttonFullScreen).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.buttonFullScreenClose).visibility)

        activity.onBackPressed()
        // The first Back only leaves full screen; the video stays.
        assertEquals(View.GONE, view<View>(R.id.buttonFullScreenClose).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.viewVideo).visibility)

        // Clearing the camera keeps the picture from starting the video again once it is closed.
        ShadowVuforiaWrapper.cameraSees(null)
        activity.onBackPressed()
        assertEquals(View.GONE, view<View>(R.id.viewVideo).visibility)
        idle(1000)
        assertTrue(mainUiShows())

        activity.onBackPressed()
        // A third Back, with nothing left open, finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pictureLeavingTheViewGoesFullScreenOrStopsByTheSetting() {
        seeSampleUntilPlaying()
        ShadowVuforiaWrapper.cameraSees(null)
        // With the setting in the state freshPhone() leaves it, losing the picture switches the
        // video to full screen.
        frame()
        assertEquals(View.VISIBLE, view<View>(R.id.buttonFullScreenClose).visibility)
        // Left by the user, full screen stays left while the picture is out of view.
        activity.onBackPressed()
        // The picture is still out of view on this frame, yet full screen must not return.
        frame()
        assertEquals(View.GONE, view<View>(R.id.buttonFullScreenClose).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.viewVideo).visibility)

        PreferenceManager.INSTANCE.setAutoFullscreen(false)
        // Closes the video through the fragment, so the sample can be recognised afresh with the
        // setting off.
        fragment.onBackPressed()
        seeSampleUntilPlaying()
        ShadowVuforiaWrapper.cameraSees(null)
        frame()
        // With auto full screen off, losing the picture stops the video instead.
        assertEquals(View.GONE, view<View>(R.id.viewVideo).visibility)
        idle(1000)
        assertTrue(mainUiShows())
    }

    @Test
    fun videoControlsPauseDownloadTorchAndFocus() {
        seeSampleUntilPlaying()
        val pausePlay = view<TextView>(R.id.buttonPausePlay)
        pausePlay.performClick()
        // The button's text alternates between Play and Pause with each tap.
        assertEquals("Play", pausePlay.text.toString())
        pausePlay.performClick()
        assertEquals("Pause", pausePlay.text.toString())

        view<View>(R.id.button_download).performClick()
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // One request queued with the system download manager.
        assertEquals(1, downloads.requestCount)

        view<View>(R.id.button_torch).performClick()
        assertTrue(ShadowVuforiaWrapper.isTorchOn())
        view<View>(R.id.button_torch).performClick()
        assertFalse(ShadowVuforiaWrapper.isTorchOn())

        val camera = view<View>(R.id.cameraView)
        // Down and up at the same point make a tap, which triggers one autofocus and shows the
        // focus marker.
        camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
        camera.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100f, 200f, 0))
        assertEquals(1, ShadowVuforiaWrapper.getAutoFocusCount())
        assertEquals(View.VISIBLE, view<View>(R.id.focus_widget).visibility)
    }

    @Test
    fun recognitionVibratesOnlyWhenTheSettingIsOn() {
        val vibrator = shadowOf(activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        PreferenceManager.INSTANCE.setVibration(false)
        ShadowVuforiaWrapper.cameraSees("pair_sample")
        frame()
        assertFalse(vibrator.isVibrating)

        // Closes the video and clears the camera, so the next sighting counts as a new
        // recognition.
        fragment.onBackPressed()
        ShadowVuforiaWrapper.cameraSees(null)
        frame()
        PreferenceManager.INSTANCE.setVibration(true)
        ShadowVuforiaWrapper.cameraSees("pair_sample")
        frame()
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun mediaRulesForceFullScreenNoDownloadAndForwarding() {
        // The poster's media rules force full screen and hide the download control.
        ShadowVuforiaWrapper.cameraSees("pair_poster")
        waitUntil({ frame() }) { view<View>(R.id.viewVideo).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view<View>(R.id.buttonFullScreenClose).visibility)
        assertEquals(View.GONE, view<View>(R.id.viewVideoDownload).visibility)

        // The first Back leaves full screen, the second closes the video.
        activity.onBackPressed()
        activity.onBackPressed()
        ShadowVuforiaWrapper.cameraSees("pair_forward")
        // The forwarding picture opens a web page instead of a video; peek waits without consuming
        // the intent read below.
        waitUntil({ frame() }) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("https://brand.example/forward", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(View.GONE, view<View>(R.id.viewVideo).visibility)
    }

    @Test
    fun theMenuPausesTracking() {
        // With the menu open, a picture in view must not start a video.
        activity.findViewById<View>(com.meltelio.app.full.R.id.button_menu)!!.performClick()
        ShadowVuforiaWrapper.cameraSees("pair_sample")
        frame()
        idle(1000)
        assertEquals(View.GONE, view<View>(R.id.viewVideo).visibility)
        activity.onBackPressed()
        // Back closes the menu, tracking resumes, and the sample is recognised on the following
        // frames.
        waitUntil({ frame() }) { view<View>(R.id.viewVideo).visibility == View.VISIBLE }
    }

    @Test
    fun trackingStartAndStopGoToTheListener() {
        val events = mutableListOf<String>()
        // Delegation sends every other callback to the activity; only these two are recorded.
        fragment.setListener(object : IIFragmentListener by activity {
            override fun arStarted() { events += "arStarted" }
            override fun arStopped() { events += "arStopped" }
        })
        fragment.setTrackingEnabled(false)
        fragment.setTrackingEnabled(true)
        // Events arrive in call order: disabling reports arStopped, enabling reports arStarted.
        assertEquals(listOf("arStopped", "arStarted"), events)
    }

    @Test
    fun withoutACloudSectionTheViewUsesArCoreAndShowsItsError() {
        val arCoreView = IIFragment()
        // With no cloud section this view uses ARCore, whose initialize fails here with
        // MISSING_LIBRARY.
        arCoreView.setTrackingConfiguration(TrackingConfiguration(local = TrackingConfiguration_Local(arrayOf("sample"))))
        // commitNow runs the fragment's start before the dialog is checked.
        activity.supportFragmentManager.beginTransaction().replace(com.meltelio.app.full.R.id.fragmentAR, arCoreView).commitNow()
        assertTrue(shownDialogMessage()!!.contains("MISSING_LIBRARY"))
    }
}
