/*
 * Tests the home screen widget through its three parts: the city picker activity, the provider
 * that schedules and cancels update alarms, and the service that loads a forecast and draws it
 * into the widget. Two cities are served before each test. The service tests take the intent saved
 * in the scheduled alarm and start the service with it, so the chain from a new widget to its
 * drawn view runs as the alarm would run it. Each widget's city is kept in Prefs under
 * balaton_widget_ followed by the widget id.
 */
package com.zenvilio.balaton.widget

import android.app.Activity
import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenvilio.balaton.Feed
import com.zenvilio.balaton.R
import com.zenvilio.balaton.view.WidgetConfigureActivity
import com.gerp83.variousutils.Prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Robolectric shadows record what the code asks of the alarm and widget managers, so alarms
     * can be read back and widgets created without a launcher.
     */
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))

    @Before
    fun serveTwoCities() {
        // The ids are what the picker is expected to store, which differ from the shown names;
        // here Keszthely has storm level 1.
        Feed.serve("[" + Feed.forecast("siofok", "Siófok", 21.7, 95, 12.9, 90, 0) + "," +
                Feed.forecast("keszthely", "Keszthely", 23.2, 88, 30.1, 200, 1) + "]")
    }

    /**
     * Starts the picker the way a widget host does, with the new widget's id in the intent.
     */
    private fun picker(widgetId: Int) = Robolectric.buildActivity(WidgetConfigureActivity::class.java,
            Intent(context, WidgetConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
            .setup().get()

    /**
     * Waits for the picker's load to end, then returns its list.
     */
    private fun loaded(activity: Activity): RecyclerView {
        Feed.waitUntil { activity.findViewById<View>(R.id.loadBar).visibility == View.GONE }
        return activity.findViewById(R.id.recyclerView)
    }

    @Test
    fun pickingACityStoresItForTheWidgetAndStartsTheService() {
        val activity = picker(7)
        val list = loaded(activity)
        assertEquals(listOf(listOf("Siófok"), listOf("Keszthely")), Feed.rows(list))
        // Before any pick, the result is already canceled with the widget id, which tells the host
        // not to keep the widget if the picker closes now.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))

        // Position 1 is Keszthely, since the picker list has no header row.
        Feed.row(list, 1).performClick()

        // The stored value is the feed's city id, not its shown name.
        assertEquals("keszthely", Prefs.get(context).getString("balaton_widget_7"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(activity.isFinishing)
        // The pick also starts WidgetService with the widget's id.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(ComponentName(context, WidgetService::class.java), service.component)
        assertEquals(7, service.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun pickerShowsLoadErrorAndReloadsOnPull() {
        // Not valid JSON, so the first load fails.
        Feed.serve("{broken")
        val activity = picker(7)
        val list = loaded(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadImg).visibility)
        assertEquals("The forecast could not be loaded.", activity.findViewById<TextView>(R.id.loadDescription).text)

        // The two cities are served again before the pull, because the pull reloads at once.
        serveTwoCities()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        Feed.pull(swipe)
        // The pull locks the swipe, as it does on the main list.
        assertFalse(swipe.isEnabled)
        loaded(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadImg).visibility)
        assertEquals(2, list.adapter.itemCount)
    }

    @Test
    fun updateAlarmRunsTheServiceWhichShowsTheCityForecast() {
        // Checks that the provider's manifest entry names widget_info as its widget metadata.
        val receiver = context.packageManager.getReceiverInfo(ComponentName(context, WidgetProvider::class.java), PackageManager.GET_META_DATA)
        assertEquals(R.xml.widget_info, receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        // the host calls the provider's onUpdate for a new widget
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.view_widget)
        // The city is stored only after the widget is created, so the service must read it when it
        // runs, not when the alarm is set.
        Prefs.get(context).setString("balaton_widget_$id", "keszthely")

        // Creating the widget is expected to schedule exactly one repeating alarm every 30 minutes
        // on elapsed time, a type that does not wake the device.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(30 * 60 * 1000L, alarm.interval)
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type)
        // The alarm's PendingIntent holds the service start; running the service with it does what
        // the alarm would do.
        val start = shadowOf(alarm.operation).savedIntent
        Robolectric.buildService(WidgetService::class.java, start).create().startCommand(0, 1)

        val view = widgets.getViewFor(id)
        // The city text changes only once the forecast has arrived and been drawn.
        Feed.waitUntil { view.findViewById<TextView>(R.id.itemCity).text == "Keszthely" }
        // The first texts match the main list's row for Keszthely, followed by the detail values
        // without their section headers.
        assertEquals(listOf("Keszthely", "88 cm, 30 km/h SSW", "23°",
                "Clouds", "85 %", "Precipitation", "25 %", "Humidity", "55 %", "Pressure", "1014 hPa"),
                Feed.texts(view).take(11))
        // Indices 12 and 14, the sunrise and sunset times, are skipped because they vary with the
        // day and the time zone.
        assertEquals(listOf("Sunrise", "Sunset", "UV index", "6", "Visibility", "16 km"), Feed.texts(view).slice(listOf(11, 13, 15, 16, 17, 18)))
        // The weather icon is expected as a bitmap 48 pixels wide.
        assertEquals(48, (view.findViewById<ImageView>(R.id.itemImage).drawable as BitmapDrawable).bitmap.width)

        // a second widget's alarm and the first's start the service before either answer arrives
        val other = widgets.createWidget(WidgetProvider::class.java, R.layout.view_widget)
        Prefs.get(context).setString("balaton_widget_$other", "siofok")
        // The service is started for the second widget and then for the first, both before either
        // answer is handled; each widget must still get its own city.
        Robolectric.buildService(WidgetService::class.java, Intent(start).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, other))
                .create().startCommand(0, 1).withIntent(start).startCommand(0, 2)
        Feed.waitUntil { widgets.getViewFor(other).findViewById<TextView>(R.id.itemCity).text == "Siófok" }
        // The first widget still shows Keszthely, so the second answer did not land on it.
        assertEquals("Keszthely", view.findViewById<TextView>(R.id.itemCity).text)
    }

    @Test
    fun removingTheWidgetCancelsItsAlarmAndForgetsItsCity() {
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.view_widget)
        Prefs.get(context).setString("balaton_widget_$id", "keszthely")
        // One alarm for the one widget.
        assertEquals(1, alarms.scheduledAlarms.size)
        val provider = WidgetProvider()

        // The intent is sent straight to the provider, as the host sends it when the widget is
        // removed.
        provider.onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNull(Prefs.get(context).getString("balaton_widget_$id"))

        // When the last widget goes, the provider is expected to stop WidgetService.
        provider.onReceive(context, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        assertEquals(ComponentName(context, WidgetService::class.java),
                shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService.component)
    }
}
