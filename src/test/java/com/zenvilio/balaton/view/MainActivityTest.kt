/*
 * Tests MainActivity's forecast list under Robolectric: what it shows for served forecasts and for
 * a body that is not a forecast, how pull-to-refresh reloads and then locks itself, and when the
 * rating dialog appears. The list tests serve data with Feed and wait for the load bar to hide.
 * The rating tests count starts; each start builds a fresh activity, and the start count and the
 * answers carry over between starts within one test.
 */
package com.zenvilio.balaton.view

import android.app.AlertDialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.zenvilio.balaton.Feed
import com.zenvilio.balaton.R

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The load bar hiding marks the end of a load, whether it succeeded or failed, so this is used
     * for the error case too.
     */
    private fun startLoaded(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Feed.waitUntil { activity.loadBar.visibility == View.GONE }
        return activity
    }

    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun forecastListShowsEachForecastOfTheServer() {
        Feed.serve("[" + Feed.forecast("1", "Siófok", 21.7, 95, 12.9, 90, 0) + "," +
                Feed.forecast("2", "Keszthely", 23.2, 88, 30.1, 200, 2) + "]")
        val activity = startLoaded()

        assertEquals(View.GONE, activity.loadDescription.visibility)
        // Row 0 is the header. Each city row shows the water level, the wind speed cut to whole
        // km/h with the short sector name, and the water temperature cut to whole degrees.
        assertEquals(listOf(listOf("Water temperature"),
                listOf("Siófok", "95 cm, 12 km/h E", "21°"),
                listOf("Keszthely", "88 cm, 30 km/h SSW", "23°")), Feed.rows(list(activity)))
        val red = ContextCompat.getColor(activity, R.color.colorRed)
        val icon = Feed.row(list(activity), 2).findViewById<ImageView>(R.id.itemImage)
        // Keszthely's storm level 2 is expected to tint its row icon red.
        assertEquals(PorterDuffColorFilter(red, PorterDuff.Mode.SRC_ATOP), icon.colorFilter)
    }

    @Test
    fun listLoadErrorShowsErrorImageAndText() {
        // A body that is not JSON makes the load fail; the screen is expected to show the error
        // image and text over an empty list.
        Feed.serve("not a forecast")
        val activity = startLoaded()

        assertEquals(View.VISIBLE, activity.loadImg.visibility)
        assertEquals(View.VISIBLE, activity.loadDescription.visibility)
        assertEquals("The forecast could not be loaded.", activity.loadDescription.text)
        assertEquals(0, list(activity).adapter.itemCount)
    }

    @Test
    fun pullToRefreshReloadsAndBlocksPullsForFiveSeconds() {
        Feed.serve("[" + Feed.forecast("1", "Siófok", 21.7, 95, 12.9, 90, 0) + "]")
        val activity = startLoaded()
        // The changed values, 25.2 and 97, must already be served before the pull, since the pull
        // starts the reload at once.
        Feed.serve("[" + Feed.forecast("1", "Siófok", 25.2, 97, 12.9, 90, 0) + "]")
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Set by hand as the swipe gesture would set it, so the next check proves that the pull
        // turns it off.
        swipe.isRefreshing = true

        Feed.pull(swipe)

        assertFalse(swipe.isRefreshing)
        assertFalse(swipe.isEnabled)
        assertEquals(View.VISIBLE, activity.loadBar.visibility)
        // The answer is posted to the main looper, which is not idled until waitUntil runs, so the
        // loading state can be checked first.
        assertEquals("Loading…", activity.loadDescription.text)
        Feed.waitUntil { activity.loadBar.visibility == View.GONE }
        assertEquals(listOf("Siófok", "97 cm, 12 km/h E", "25°"), Feed.rows(list(activity))[1])
        // The swipe is still disabled after 4900 ms of main-looper time and enabled after 5000 ms,
        // so the lock lasts five seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertFalse(swipe.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(swipe.isEnabled)
    }

    /**
     * Clears the last dialog first, so that a start that shows none returns null instead of an
     * earlier start's dialog.
     */
    private fun start(): AlertDialog? {
        ShadowAlertDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun press(dialog: AlertDialog?, button: Int) {
        dialog!!.getButton(button).performClick()
        // Runs what the button's click posts to the main looper, such as opening the market.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun ratingYesOpensTheMarketAndStopsAsking() {
        // The dialog is expected only on the third start.
        assertNull(start())
        assertNull(start())
        val dialog = start()
        assertEquals("Rate it", dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).text)
        press(dialog, AlertDialog.BUTTON_POSITIVE)

        val market = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.zenvilio.balaton", market.dataString)
        // After Rate it, no later start asks again.
        repeat(3) { assertNull(start()) }
    }

    @Test
    fun ratingLaterAsksThreeStartsOnAndNoStopsAsking() {
        // Starts 1 and 2 show no dialog. Later on the third start brings the dialog back on the
        // sixth start, and the negative button there ends the questions.
        repeat(2) { start() }
        press(start(), AlertDialog.BUTTON_NEUTRAL)
        assertNull(start())
        assertNull(start())
        press(start(), AlertDialog.BUTTON_NEGATIVE)
        repeat(3) { assertNull(start()) }
    }
}
