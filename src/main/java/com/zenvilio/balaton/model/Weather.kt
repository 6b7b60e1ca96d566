/*
 * Current-conditions record parsed from JSON, with nested wind and precipitation records. A
 * generic parse runs first. Explicit mappings then cover four keys written with dashes, and the
 * icon name is normalised last.
 */
package com.zenvilio.balaton.model

import com.gerp83.modelparser.ModelClass
import com.gerp83.modelparser.ModelParser

import java.io.Serializable

import org.json.JSONObject

data class Weather(
        private val obj: JSONObject)
    : ModelClass, Serializable {
    var date = 0.0
    var summary = ""
    var icon = ""
    var temperature = 0.0
    var feelsLike = 0.0
    var dewPoint = 0.0
    var humidity = 0.0
    var pressure = 0.0
    /**
     * Reading either of these before the parse has set it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wind: Wind
    lateinit var precipitation: Precipitation
    var uvIndex = 0
    var visibility = 0.0
    var ozone = 0.0
    var cloudCoverage = 0.0

    init {
        // Runs before the dashed-key mappings below, which fill the four camelCase fields.
        ModelParser.parseAll(this, obj)
        // JSON keys written with dashes are mapped onto the camelCase fields
        ModelParser.parse(this, obj, "feelsLike", "feels-like")
        ModelParser.parse(this, obj, "dewPoint", "dew-point")
        ModelParser.parse(this, obj, "uvIndex", "uv-index")
        ModelParser.parse(this, obj, "cloudCoverage", "cloud-coverage")
        // Must follow parsing, or the raw value would replace the rewrite: "partly-cloudy" becomes
        // "partly_cloudy", and an empty icon stays empty.
        icon = icon.replace("-", "_")
    }
}
