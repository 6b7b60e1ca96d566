/*
 * Precipitation record whose type, probability and intensity are filled from JSON when it is
 * constructed; unparsed fields keep their defaults.
 */
package com.zenvilio.balaton.model

import com.gerp83.modelparser.ModelClass
import com.gerp83.modelparser.ModelParser

import java.io.Serializable

import org.json.JSONObject

data class Precipitation(
        private val obj: JSONObject)
    : ModelClass, Serializable {
    var type = ""
    var probability = 0.0
    var intensity = 0.0

    init {
        ModelParser.parseAll(this, obj)
    }
}
