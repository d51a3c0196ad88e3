/*
 * Checks the two tracking managers against the sections of a TrackingConfiguration. The Vuforia
 * manager runs on ShadowVuforiaWrapper, which reports whatever target cameraSees() names and
 * counts torch and focus calls; tests call initialize, configure, startCamera and startTracking in
 * that order before querying targets. The ARCore manager reports MISSING_LIBRARY from initialize
 * here, yet configure still builds its targets from the local, online and code sections, and a
 * second configure replaces them.
 */
package com.midelor.iisdk.control

import android.app.Activity
import android.net.Uri
import com.meltelio.app.freshPhone
import com.midelor.iisdk.Constants
import com.midelor.iisdk.control.tracking.TrackingConfiguration
import com.midelor.iisdk.control.tracking.TrackingConfiguration_Cloud
import com.midelor.iisdk.control.tracking.TrackingConfiguration_Code
import com.midelor.iisdk.control.tracking.TrackingConfiguration_Local
import com.midelor.iisdk.control.tracking.TrackingConfiguration_Online
import com.midelor.iisdk.control.tracking.TrackingManager.ERROR_CODE
import com.midelor.iisdk.control.tracking.TrackingManager_ARCore
import com.midelor.iisdk.control.tracking.TrackingManager_Vuforia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vuforia.ShadowVuforiaWrapper

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    private lateinit var activity: Activity
    /**
     * Local names carry no "pair_" prefix; the targets reported later do.
     */
    private val local = TrackingConfiguration_Local(arrayOf("sample"))
    /**
     * Cloud credentials; only whether a configuration has a cloud section matters in these tests.
     */
    private val cloud = TrackingConfiguration_Cloud("access", "secret")

    @Before
    fun setUp() {
        freshPhone()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun vuforiaRefusesTheLicenceSoNothingIsConfigured() {
        val manager = TrackingManager_Vuforia()
        // Without acceptKeysForTest the key is refused with GENERIC, so configure then answers
        // NOT_INITIALIZED.
        assertEquals(ERROR_CODE.GENERIC, manager.initialize(activity, "ANY_LICENSE_KEY"))
        assertEquals(ERROR_CODE.NOT_INITIALIZED, manager.configure(activity, TrackingConfiguration(local = local)))
        // Starting the camera and tracking on an uninitialised manager must not throw and leaves
        // tracking off.
        manager.startCamera()
        manager.startTracking()
        assertFalse(manager.isTrackingEnabled())
    }

    @Test
    fun vuforiaTracksLocalTargetsBehindTheLicence() {
        ShadowVuforiaWrapper.acceptKeysForTest()
        val manager = TrackingManager_Vuforia()
        // A null result from initialize or configure means success.
        assertNull(manager.initialize(activity, "KEY"))
        assertNull(manager.configure(activity, TrackingConfiguration(local = local)))
        manager.startCamera()
        manager.startTracking()
        assertTrue(manager.isTrackingEnabled())

        ShadowVuforiaWrapper.cameraSees("pair_sample")
        val seen = manager.getVisibleTrackingTargets().single()
        assertEquals("pair_sample", seen.name)
        assertEquals(ShadowVuforiaWrapper.TARGET_SIZE, seen.size)
        assertEquals(-0.5f, seen.pose!![14])
        // Without cloud recognition only the local pictures are known.
        ShadowVuforiaWrapper.cameraSees("pair_poster")
        assertTrue(manager.getVisibleTrackingTargets().isEmpty())

        manager.enableFlash()
        assertTrue(manager.isFlashEnabled() && ShadowVuforiaWrapper.isTorchOn())
        manager.disableFlash()
        assertFalse(ShadowVuforiaWrapper.isTorchOn())
        manager.autoFocus()
        // One autoFocus call gives a count of one, since freshPhone() starts each test again.
        assertEquals(1, ShadowVuforiaWrapper.getAutoFocusCount())
        assertEquals(ShadowVuforiaWrapper.CAMERA_IMAGE_SIZE, manager.updateVideoBackground()!!.imageSize)

        ShadowVuforiaWrapper.cameraSees("pair_sample")
        // Stopping tracking empties the visible list although the camera still reports
        // pair_sample.
        manager.stopTracking()
        assertTrue(manager.getVisibleTrackingTargets().isEmpty())
    }

    @Test
    fun vuforiaCloudRecognitionFindsAnyPicture() {
        ShadowVuforiaWrapper.acceptKeysForTest()
        val manager = TrackingManager_Vuforia()
        manager.initialize(activity, "KEY")
        assertNull(manager.configure(activity, TrackingConfiguration(cloud = cloud)))
        manager.startCamera()
        manager.startTracking()
        ShadowVuforiaWrapper.cameraSees("pair_poster")
        // With a cloud section, a picture that is not among the local targets is recognised.
        assertEquals("pair_poster", manager.getVisibleTrackingTargets().single().name)
        // Configuring again while tracking keeps tracking running.
        assertNull(manager.configure(activity, TrackingConfiguration(local = local, cloud = cloud)))
        assertTrue(manager.isTrackingEnabled())
    }

    @Test
    fun arCoreIsMissingHereAndBuildsItsTargetsFromEverySection() {
        val manager = TrackingManager_ARCore()
        // initialize fails with MISSING_LIBRARY, but configure below still succeeds.
        assertEquals(ERROR_CODE.MISSING_LIBRARY, manager.initialize(activity, ""))

        val configuration = TrackingConfiguration(
            local = local,
            online = TrackingConfiguration_Online(mapOf("poster" to Uri.parse(Constants.apiURL + "files/images/poster-600.png"))),
            code = TrackingConfiguration_Code(Uri.parse("https://brand.example/codes/master"), "https://brand.example/codes/"),
        )
        assertNull(manager.configure(activity, configuration))
        val targets = manager.getTrackingTargets().associateBy { it.name }
        assertEquals(setOf("pair_sample", "pair_poster", "pair_master"), targets.keys)
        // The widths come from the images each section loads.
        assertEquals(64, targets["pair_sample"]!!.image!!.width)
        assertEquals(0.06f, targets["pair_poster"]!!.size!!.width, 1e-6f)
        assertEquals(70, targets["pair_master"]!!.image!!.width)
        // Configuring again replaces the targets.
        assertNull(manager.configure(activity, TrackingConfiguration(local = local)))
        assertEquals(listOf("pair_sample"), manager.getTrackingTargets().map { it.name })
    }
}
