/*
 * Holds wind speed, gust and direction read from a JSON object and sorts the direction into a
 * compass sector. The init block passes the instance and its JSON to ModelParser.parseAll.
 * windType is recomputed on each read from the current direction, so it follows later changes to
 * that var.
 */
package com.zenvilio.balaton.model

import com.gerp83.modelparser.ModelClass
import com.gerp83.modelparser.ModelParser

import java.io.Serializable

import org.json.JSONObject

data class Wind(private val obj: JSONObject) : ModelClass, Serializable {
    var speed: Double = 0.0
    var gust: Double = 0.0
    var direction: Int = 0

    /**
     * The fields are declared above this block, so their defaults are assigned before parseAll
     * runs and cannot overwrite what it sets.
     */
    init {
        ModelParser.parseAll(this, obj)
    }

    // Maps the direction in degrees to one of 16 compass sectors of 22.5 degrees each.
    val windType: WindType get() {
        // direction is an Int and every bound ends in .25 or .75, so no whole degree lands on a
        // bound. Example: 200 falls between 191.25 and 213.75 and gives ssw. Values up to 11 or
        // from 349, including negatives and values above 360, fall through to n.
        return if (direction > 11.25 && direction < 33.75) {
            WindType.nne
        } else if (direction > 33.75 && direction < 56.25) {
            WindType.ne
        } else if (direction > 56.25 && direction < 78.75) {
            WindType.ene
        } else if (direction > 78.75 && direction < 101.25) {
            WindType.e
        } else if (direction > 101.25 && direction < 123.75) {
            WindType.ese
        } else if (direction > 123.75 && direction < 146.25) {
            WindType.se
        } else if (direction > 146.25 && direction < 168.75) {
            WindType.sse
        } else if (direction > 168.75 && direction < 191.25) {
            WindType.s
        } else if (direction > 191.25 && direction < 213.75) {
            WindType.ssw
        } else if (direction > 213.75 && direction < 236.25) {
            WindType.sw
        } else if (direction > 236.25 && direction < 258.75) {
            WindType.wsw
        } else if (direction > 258.75 && direction < 281.25) {
            WindType.w
        } else if (direction > 281.25 && direction < 303.75) {
            WindType.wnw
        } else if (direction > 303.75 && direction < 326.25) {
            WindType.nw
        } else if (direction > 326.25 && direction < 348.75) {
            WindType.nnw
        } else {
            WindType.n
        }
    }
}
