/*
 * City record whose fields are filled from the given JSON object when it is constructed.
 */
package com.zenvilio.balaton.model

import com.gerp83.modelparser.ModelClass
import com.gerp83.modelparser.ModelParser

import java.io.Serializable

import org.json.JSONObject

data class City(
        private val obj: JSONObject)
    : ModelClass, Serializable {
    var id = ""
    var name = ""
    var latitude = 0.0
    var longitude = 0.0

    /**
     * Runs after the property initializers above, so the defaults do not overwrite parsed values.
     */
    init {
        ModelParser.parseAll(this, obj)
    }
}
