/*
 * Top-level forecast record parsed from JSON, with nested city, weather, water and storm records.
 */
package com.zenvilio.balaton.model

import com.gerp83.modelparser.ModelClass
import com.gerp83.modelparser.ModelParser

import java.io.Serializable

import org.json.JSONObject

data class Forecast(
        private val obj: JSONObject)
    : ModelClass, Serializable {
    /**
     * Reading any of these before the parse sets it throws UninitializedPropertyAccessException.
     */
    lateinit var city: City
    lateinit var weather: Weather
    lateinit var water: Water
    lateinit var storm: Storm

    init {
        ModelParser.parseAll(this, obj)
    }
}
