package com.zenvilio.balaton

import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import forecastserver.ForecastServer

import java.io.File
import java.net.BindException

import org.robolectric.Shadows.shadowOf

/**
 * The forecast server stand-in on this machine, fed with what a test gives it, and the waiting
 * that the app's requests need under Robolectric.
 */
object Feed {
    private val file = File("target/test-forecasts.json")

    /** Serves [body] (forecasts in the feed's form, or anything else) from now on. */
    fun serve(body: String) {
        file.writeText(body)
        try {
            ForecastServer.start(file)
        } catch (e: BindException) {
            // already serving this file, started by an earlier test
        }
    }

    fun forecast(id: String, name: String, water: Double, level: Int, wind: Double, direction: Int,
                 storm: Int, icon: String = "clear-day", temperature: Double = 27.6) = """
        {"city": {"id": "$id", "name": "$name", "latitude": 46.9, "longitude": 17.9},
         "weather": {"date": 1751025600, "summary": "Clear", "icon": "$icon", "temperature": $temperature,
            "feels-like": 28.1, "dew-point": 14.2, "humidity": 0.55, "pressure": 1014.8,
            "wind": {"speed": $wind, "gust": 40.0, "direction": $direction},
            "precipitation": {"type": "rain", "probability": 0.257, "intensity": 0.1},
            "uv-index": 6, "visibility": 16.09, "ozone": 310.5, "cloud-coverage": 0.857},
         "water": {"date": 1751025600, "temperature": $water, "level": $level},
         "storm": {"date": 1751025600, "level": $storm}}"""

    /** Runs the main looper until [done] holds, while a request's thread works. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        shadowOf(Looper.getMainLooper()).idle()
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Pulls [swipe] down as far as its refresh listener can tell. */
    fun pull(swipe: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        listener.isAccessible = true
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The texts of each row of a list, row by row. */
    fun rows(list: RecyclerView): List<List<String>> = (0 until list.adapter.itemCount).map { texts(row(list, it)) }

    /** The view of a row, scrolled into sight. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position).itemView
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
