/*
 * Tests the detail screen as a user reaches it. Two forecasts are served, the main list loads,
 * Keszthely's row is tapped, and the intent that tap started is used to open DetailActivity. One
 * test reads every row of the detail list, the toolbar and two row icons. The other presses share
 * and checks the chooser and the intent it wraps.
 */
package com.zenvilio.balaton.view

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.zenvilio.balaton.Feed
import com.zenvilio.balaton.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    private lateinit var detail: DetailActivity

    /** Taps Keszthely's row on the forecast list and opens the detail screen it asks for. */
    @Before
    fun openDetailFromTheList() {
        // Keszthely gets storm level 2, which the tests expect to colour red, and direction 200,
        // which falls in ssw.
        Feed.serve("[" + Feed.forecast("1", "Siófok", 21.7, 95, 12.9, 90, 0) + "," +
                Feed.forecast("2", "Keszthely", 23.2, 88, 30.1, 200, 2, icon = "partly-cloudy-day") + "]")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Feed.waitUntil { main.loadBar.visibility == View.GONE }
        // Position 2 is used because position 0 of the main list is the Water temperature header
        // and position 1 is Siófok.
        Feed.row(main.findViewById(R.id.recyclerView), 2).performClick()
        // Under Robolectric the tap only records the intent it started, so DetailActivity is then
        // built by hand from that intent.
        val intent = shadowOf(main).nextStartedActivity
        detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun detailShowsTheTappedForecastRowByRow() {
        val red = ContextCompat.getColor(detail, R.color.colorRed)
        assertEquals("Keszthely", detail.toolbar.title)
        // Storm level 2 is expected to tint the back arrow red with the same filter the main list
        // puts on the row icon.
        assertEquals(PorterDuffColorFilter(red, PorterDuff.Mode.SRC_ATOP), detail.toolbar.navigationIcon!!.colorFilter)

        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        val rows = Feed.rows(list)
        // The feed's date is in seconds and Date takes milliseconds, hence the appended 000.
        val date = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(1751025600000L))
        // Sky and Sun are header rows with one text each. The air temperature 27.6 shows as 27 and
        // the pressure 1014.8 as 1014, both cut. A precipitation probability of 0.257 shows as 25
        // %.
        assertEquals(listOf(listOf(date),
                listOf("Air temperature", "27 °C"),
                listOf("Water temperature", "23 °C"),
                listOf("Water level", "88 cm"),
                listOf("South-south-west wind", "30 km/h"),
                listOf("Sky"),
                listOf("Clouds", "85 %"),
                listOf("Precipitation", "25 %"),
                listOf("Humidity", "55 %"),
                listOf("Pressure", "1014 hPa"),
                listOf("Sun")), rows.take(11))
        // Sunrise and sunset times depend on the day and the time zone, so only their labels and
        // an hh:mm form are checked.
        assertEquals(listOf("Sunrise", "Sunset"), rows.subList(11, 13).map { it[0] })
        assertTrue(rows.subList(11, 13).all { it[1].matches(Regex("\\d\\d:\\d\\d")) })
        assertEquals(listOf(listOf("UV index", "6"), listOf("Visibility", "16 km")), rows.subList(13, 15))

        fun icon(position: Int) = Feed.row(list, position).findViewById<ImageView>(R.id.itemImage)
        assertEquals(R.drawable.icon_partly_cloudy_day, shadowOf(icon(1).drawable).createdFromResId)
        assertEquals(R.drawable.icon_wind_direction, shadowOf(icon(4).drawable).createdFromResId)
        // Direction 200 plus a half turn gives 380, which is not wrapped to 20.
        assertEquals(380f, icon(4).rotation)
    }

    @Test
    fun shareSendsCityWaterDegreesAndLink() {
        // Presses the share item as if it were chosen from the options menu.
        shadowOf(detail).clickMenuItem(R.id.menu_share)

        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // The expected text uses the whole degree, 23 from 23.2, followed by the store link.
        assertEquals("Keszthely: the water is 23°. https://play.google.com/store/apps/details?id=com.zenvilio.balaton",
                share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
