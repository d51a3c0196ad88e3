/*
 * Drives the app's main activity under Robolectric to check the menu: its pages opened by taps and
 * left with Back, the web pages its buttons start, the how-to pager, the settings switches,
 * history clearing, and history order after a relaunch. Each test starts from freshPhone() and a
 * newly launched activity given three seconds of idle. The helpers tap a view by id and then idle
 * one second, so the click's fragment changes and dialogs have settled before the next assertion.
 * Opened URLs are read from the shadow activity's queue of started intents, and each read consumes
 * one intent.
 */
package com.meltelio.app.full

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.meltelio.app.Start
import com.meltelio.app.freshPhone
import com.meltelio.app.full.control.history.HistoryManager
import com.meltelio.app.idle
import com.meltelio.app.shownDialogMessage
import com.midelor.iisdk.control.PreferenceManager
import com.midelor.iisdk.control.mediainfo.IIAction
import com.midelor.iisdk.control.mediainfo.MediaInfoCache
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    /**
     * Set in setUp from Start.launch(); every view helper below reads through it.
     */
    private lateinit var activity: MideLorActivity

    @Before
    fun setUp() {
        // Runs before the launch, so the activity starts on the state freshPhone() sets up.
        freshPhone()
        activity = Start.launch().get()
        // Three seconds of idle lets the launch's posted work finish before the first tap.
        idle(3000)
    }

    /**
     * The !! turns a missing view into an immediate exception at the failing step instead of a
     * null compared later.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)!!

    /**
     * The one-second idle after the click lets posted work such as fragment transactions run
     * before the caller asserts.
     */
    private fun tap(id: Int) {
        view<View>(id).performClick()
        idle(1000)
    }

    /**
     * nextStartedActivity removes the intent it returns, so consecutive calls see different
     * intents; null means nothing was started since the last read.
     */
    private fun openedUrl(): String? = shadowOf(activity).nextStartedActivity?.dataString

    /**
     * The menu counts as open when its fragment's container is visible.
     */
    private fun menuShows() = view<View>(R.id.fragmentMenu).visibility == View.VISIBLE

    @Test
    fun menuOpensItsPagesAndBackStepsOut() {
        tap(R.id.button_menu)
        assertTrue(menuShows())
        tap(R.id.button_connect)
        // The connect page's buttons exist only while that page is shown, so finding one proves
        // the page opened.
        assertNotNull(activity.findViewById(R.id.button_connect_fb))
        // This Back leaves the connect page and returns to the menu; the Back further down, with
        // no page open, closes the menu itself.
        activity.onBackPressed()
        idle(1000)
        assertNull(activity.findViewById(R.id.button_connect_fb))
        assertTrue(menuShows())
        tap(R.id.button_settings)
        tap(R.id.button_close)
        // Close leaves the settings page, so the switch that lives on it is gone from the
        // hierarchy.
        assertNull(activity.findViewById(R.id.button_vibration))
        activity.onBackPressed()
        idle(1000)
        assertFalse(menuShows())

        tap(R.id.button_menu)
        tap(R.id.button_shop)
        // openedUrl() pops the shop intent here, so the support check below sees only the support
        // button's intent.
        assertEquals("https://brand.example/begin/", openedUrl())
        tap(R.id.button_support)
        assertEquals("https://support.brand.example/category/63-example-app", openedUrl())
        tap(R.id.button_close)
        assertFalse(menuShows())
    }

    @Test
    fun connectButtonsOpenTheNetworksPages() {
        tap(R.id.button_menu)
        tap(R.id.button_connect)
        val pages = mapOf(
            R.id.button_connect_fb to "https://m.facebook.com/profile.php?id=FACEBOOK_PAGE_ID",
            R.id.button_connect_twitter to "https://twitter.com/examplebrand",
            R.id.button_connect_googleplus to "https://plus.google.com/+Examplebrand",
            R.id.button_connect_pinterest to "https://www.pinterest.com/examplebrand/",
            R.id.button_connect_instagram to "https://www.instagram.com/example_brand/",
            R.id.button_connect_linkedin to "https://www.linkedin.com/company/example-brand%E2%84%A2/",
        )
        // Each tap must start exactly one intent; a button that opened nothing would fail the
        // equality on null.
        for ((button, url) in pages) {
            tap(button)
            assertEquals(url, openedUrl())
        }
    }

    @Test
    fun howToShowsFourTips() {
        tap(R.id.button_menu)
        tap(R.id.button_howto)
        val pager = view<ViewPager>(R.id.view_pager)
        assertEquals(4, pager.adapter!!.count)
        // The indicator draws one child per page, so its count has to match the adapter's.
        assertEquals(4, view<CircleIndicator>(R.id.view_pager_indicator).childCount)
        // Index 3 is the last of the four pages.
        pager.currentItem = 3
        idle()
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun settingsSwitchesAreKeptAcrossANewStart() {
        tap(R.id.button_menu)
        tap(R.id.button_settings)
        val vibration = view<MaterialButton>(R.id.button_vibration)
        // Kept to prove below that the toggle swaps in a different icon object.
        val onIcon = vibration.icon
        tap(R.id.button_vibration)
        tap(R.id.button_auto_fullscreen)
        assertFalse(PreferenceManager.INSTANCE.getVibration())
        assertFalse(PreferenceManager.INSTANCE.getAutoFullscreen())
        // Compares the resource the drawable was created from, because two drawables loaded from
        // the same resource are distinct objects.
        assertEquals(shadowOf(activity.getDrawable(R.drawable.button_off)).createdFromResId,
            shadowOf(vibration.icon).createdFromResId)
        assertTrue(onIcon !== vibration.icon)

        // A second launch reads the switches back from storage, so its settings page shows whether
        // the off state persisted and not just the in-memory value.
        val again = Start.launch().get()
        idle(3000)
        again.findViewById<View>(R.id.button_menu)!!.performClick()
        idle(1000)
        again.findViewById<View>(R.id.button_settings)!!.performClick()
        idle(1000)
        assertEquals(shadowOf(activity.getDrawable(R.drawable.button_off)).createdFromResId,
            shadowOf(again.findViewById<MaterialButton>(R.id.button_auto_fullscreen)!!.icon).createdFromResId)
    }

    @Test
    fun clearHistoryEmptiesTheMediaCacheAndTheHistory() {
        val media = File(activity.cacheDir, "media").apply { mkdirs() }
        // 1572864 bytes is 1.5 × 1048576, which the settings page should show as 1.5 Mb.
        File(media, "video").writeBytes(ByteArray(1572864))
        // Also records a history entry, so clearing has both a cached file and history to remove.
        activity.actionTriggered(IIAction("1", "Website", "url", "https://brand.example", ""))
        tap(R.id.button_menu)
        tap(R.id.button_settings)
        // String.format uses the default locale's decimal separator, matching how the label is
        // formatted.
        assertEquals(String.format("%.1f Mb", 1.5f), view<TextView>(R.id.historySize).text.toString())

        tap(R.id.button_clear_history)
        // The message is checked while the dialog is still open; it is confirmed below.
        assertEquals("The history has been cleared", shownDialogMessage())
        assertEquals(0L, MediaInfoCache.INSTANCE.getSize(activity))
        assertTrue(HistoryManager.INSTANCE.history.isEmpty())
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Confirming the dialog is what refreshes the size label, now 0.0 Mb.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(String.format("%.1f Mb", 0f), view<TextView>(R.id.historySize).text.toString())
    }

    @Test
    fun privacyPolicyAndOpenSourcePages() {
        tap(R.id.button_menu)
        tap(R.id.button_settings)
        tap(R.id.button_privacy_policy)
        assertEquals("https://brand.example/privacy-policy-terms-service/", openedUrl())
        tap(R.id.button_open_source)
        val page = view<WebView>(R.id.webView)
        // The open-source page loads a bundled asset into a WebView; the asset is read directly
        // below to check its text.
        assertEquals("file:///android_asset/opensource.html", shadowOf(page).lastLoadedUrl)
        assertTrue(activity.assets.open("opensource.html").bufferedReader().readText().contains("Apache License 2.0"))
        tap(R.id.button_close)
        assertNull(activity.findViewById(R.id.webView))
    }

    @Test
    fun historyIsKeptNewestFirstAcrossANewStart() {
        activity.actionTriggered(IIAction("1", "Website", "url", "https://brand.example", ""))
        activity.actionTriggered(IIAction("2", "Call us", "phone", "+1555123456", ""))
        // A fresh manager drops the in-memory history, so the list after the launch must come from
        // storage, with the later action first.
        HistoryManager.INSTANCE = HistoryManager()
        Start.launch()
        assertEquals(listOf("2", "1"), HistoryManager.INSTANCE.history.map { it.action.id })
    }
}
