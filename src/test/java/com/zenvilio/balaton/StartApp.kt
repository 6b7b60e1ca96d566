package com.zenvilio.balaton

import android.support.v7.widget.RecyclerView
import android.view.View

import com.zenvilio.balaton.view.MainActivity

import forecastserver.ForecastServer

import java.io.File

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command, not part of the test run: serves the file named by -Dforecast.data
 * from the forecast server stand-in, starts MainActivity in Robolectric as the launcher does and
 * prints what the screen shows once it has loaded.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = ForecastServer.start(File(System.getProperty("forecast.data")))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Feed.waitUntil { activity.loadBar.visibility == View.GONE }
        println(activity.toolbar.title)
        if (activity.loadDescription.visibility == View.VISIBLE) {
            println(activity.loadDescription.text)
        } else {
            Feed.rows(activity.findViewById<RecyclerView>(R.id.recyclerView)).forEach { println(it.joinToString("  |  ")) }
        }
        server.stop(0)
    }
}
