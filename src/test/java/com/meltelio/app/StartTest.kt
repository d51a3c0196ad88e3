package com.meltelio.app

import android.view.View
import com.meltelio.app.full.MideLorActivity
import com.meltelio.app.full.R
import com.midelor.iisdk.views.IIFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = freshPhone()

    @Test
    fun launcherReachesMainScreenWithTheArViewBehindTheLicenceCheck() {
        val activity: MideLorActivity = Start.launch().get()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentAR) is IIFragment)
        // The engine stand-in refuses the licence key: the view says so.
        assertTrue(shownDialogMessage()!!.contains("GENERIC"))
        // The splash fades out 2 s after the resume, and the menu button shows.
        val splash = activity.findViewById<View>(R.id.splash)!!
        assertEquals(View.VISIBLE, splash.visibility)
        idle(3000)
        assertEquals(View.GONE, splash.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewMain)!!.visibility)
    }
}
