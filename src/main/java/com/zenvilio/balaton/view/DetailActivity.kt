/*
 * Shows one forecast that arrives as a JSON string extra, and lets the user share a short text
 * about it. onCreate parses the extra into the forecast field and tints the toolbar icon with the
 * storm colour. It then sets up a one-column list and fills it with a flat, ordered mix of header
 * strings and condition values. The share handler reads the same field, so it depends on onCreate
 * having run first.
 */
package com.zenvilio.balaton.view

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem

import com.zenvilio.balaton.R
import com.zenvilio.balaton.adapter.DetailRecyclerViewAdapter
import com.zenvilio.balaton.model.Condition
import com.zenvilio.balaton.model.Forecast
import com.zenvilio.balaton.view.viewholder.DetailViewHolder
import com.zenvilio.balaton.view.viewholder.SectionViewHolder
import com.gerp83.lazyfinder.LazyFinder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

class DetailActivity : AppCompatActivity() {
    lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var forecast: Forecast
    private lateinit var adapter: DetailRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        // Binds the view fields of this activity.
        LazyFinder.findAll(this)
        // Expects the "forecast" extra to hold JSON object text. The parsed result is kept so the
        // share menu can use it later.
        forecast = Forecast(JSONObject(intent.getStringExtra("forecast")))
        // storm.color is a colour resource id, resolved here to an actual colour value.
        val color = ContextCompat.getColor(this, forecast.storm.color)

        toolbar.title = forecast.city.name
        toolbar.setNavigationIcon(R.drawable.toolbar_icon_circle)
        // SRC_ATOP paints the colour only over the icon's drawn pixels, keeping its shape. The
        // safe call skips tinting if no icon is set.
        toolbar.navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)

        // These two lists pair up by index. Entry 0 is the section layout with SectionViewHolder,
        // and entry 1 is the detail layout with DetailViewHolder. Their orders must stay in step.
        val layouts: ArrayList<Int> = arrayListOf()
        val viewHolders: ArrayList<Class<*>> = arrayListOf()
        layouts.add(R.layout.view_section_item)
        layouts.add(R.layout.view_detail_list_item)
        viewHolders.add(SectionViewHolder::class.java)
        viewHolders.add(DetailViewHolder::class.java)
        adapter = DetailRecyclerViewAdapter(this, layouts, viewHolders)
        // One span in vertical orientation makes the grid behave as a simple top-to-bottom list.
        recyclerView.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerItemDecoration())

        val condition = Condition(this, forecast)
        val data: MutableList<Any> = arrayListOf()

        val calendar = Calendar.getInstance()
        // The date is in seconds and is converted to Long before multiplying. This keeps the
        // millisecond product from overflowing 32 bits: 1,500,000,000 s becomes 1,500,000,000,000
        // ms.
        calendar.setTimeInMillis(forecast.weather.date.toLong() * 1000)
        println(calendar.getTimeInMillis())
        // The list shows items in insertion order. This date string leads, and the sky and sun
        // strings act as headers for the values after them.
        data.add(SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(calendar.getTime()))
        data.add(condition.airTemperature)
        data.add(condition.waterTemperature)
        data.add(condition.waterLevel)
        data.add(condition.wind)
        data.add(getString(R.string.sky))
        data.add(condition.cloudCoverage)
        data.add(condition.precipitation)
        data.add(condition.humidity)
        data.add(condition.pressure)
        data.add(getString(R.string.sun))
        data.add(condition.sunrise)
        data.add(condition.sunset)
        data.add(condition.uvIndex)
        data.add(condition.visibility)
        adapter.addItems(data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share -> {
                try {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    // The format receives three arguments in order: city name, water temperature,
                    // and the share URL with the package name appended. toInt truncates the
                    // temperature, so 18.7 shows as 18.
                    val shareBody = String.format(this.getString(R.string.share_text_format),
                            forecast.city.name,
                            String
                                    .format(this.getString(R.string.measure_degree), forecast.water.temperature.toInt()),
                            this.getString(R.string.share_url) + packageName
                    )
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    startActivity(Intent.createChooser(shareIntent, this.getString(R.string.share_title)))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                true
            }
            else -> false
        }
    }
}
