/*
 * Water record whose date, temperature and level are filled from JSON when constructed and
 * otherwise stay zero.
 */
package com.zenvilio.balaton.model

import com.gerp83.modelparser.ModelClass
import com.gerp83.modelparser.ModelParser

import java.io.Serializable

import org.json.JSONObject

data class Water(
        private val obj: JSONObject)
    : ModelClass, Serializable {
    var date: Long = 0
    var temperature = 0.0
    var level: Int = 0

    init {
        ModelParser.parseAll(this, obj)
    }
}
