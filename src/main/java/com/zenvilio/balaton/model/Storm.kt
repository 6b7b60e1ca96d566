/*
 * Storm record parsed from JSON; its private level is exposed only as a color resource.
 */
package com.zenvilio.balaton.model

import com.zenvilio.balaton.R
import com.gerp83.modelparser.ModelClass
import com.gerp83.modelparser.ModelParser

import java.io.Serializable

import org.json.JSONObject

data class Storm(
        private val obj: JSONObject)
    : ModelClass, Serializable {
    var date: Long = 0
    private var level: Int = 0

    init {
        ModelParser.parseAll(this, obj)
    }

    /**
     * Level 1 maps to yellow and 2 maps to red; 0, negative values and anything above 2 fall back
     * to green.
     */
    val color: Int
        get() = when(level) {
            1 -> R.color.colorYellow
            2 -> R.color.colorRed
            else -> R.color.colorGreen
        }
}
