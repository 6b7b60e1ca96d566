/*
 * Binds one Forecast to a main-list row: LazyFinder fills the lateinit views in the constructor,
 * and fill tints the icon by storm level, shows the city name and builds two localized strings
 * from the water and wind readings.
 */
package com.zenvilio.balaton.view.viewholder

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenvilio.balaton.R
import com.zenvilio.balaton.model.Forecast
import com.gerp83.lazyfinder.LazyFinder
import com.gerp83.slimadapter.SlimViewHolder
import com.gerp83.variousutils.Ids

class MainViewHolder : SlimViewHolder {

    private lateinit var itemImage: ImageView
    private lateinit var itemCity: TextView
    private lateinit var itemDescription: TextView
    private lateinit var itemDegree: TextView

    constructor(context: Context, itemView: View) : super(itemView) {
        this.context = context
        LazyFinder.findAll(context, this, itemView)
    }

    override fun fill(position: Int, data: Any?) {
        val item = data as Forecast
        // storm.color is used as a color resource id, resolved against the context stored in the
        // constructor.
        itemImage.setColorFilter(ContextCompat.getColor(context, item.storm.color))
        itemCity.text = item.city.name
        val windType = item.weather.wind.windType
        // Wind speed is truncated, so 12.8 shows as 12, and the wind abbreviation is looked up by
        // resource name, so a windType of 3 reads wind_short_name_3.
        itemDescription.text = context.getString(R.string.measure_main_list).format(item.water.level, item.weather.wind.speed.toInt(), context.getString(Ids.getStringId("wind_short_name_" + windType, context)))
        itemDegree.text = context.getString(R.string.measure_degree).format(item.water.temperature.toInt())
    }

}
