/*
 * Checks the rules the model classes apply to a forecast. Wind and Storm are built from one-key
 * JSON objects, and Condition from a full forecast made by Feed.forecast. Each test asserts one
 * rule: where wind sectors change, which colour each storm level gets, how values are cut to whole
 * numbers, how the wind icon is turned, and which icon an unknown weather icon name falls back to.
 */
package com.zenvilio.balaton.model

import android.content.Context

import com.zenvilio.balaton.Feed
import com.zenvilio.balaton.R

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Builds a Condition in which only the icon, the air temperature and the wind direction vary;
     * the water temperature gets the same 21.7 as the default air temperature.
     */
    private fun condition(icon: String = "clear-day", temperature: Double = 21.7, direction: Int = 200) =
            Condition(context, Forecast(JSONObject(Feed.forecast("1", "Siófok", 21.7, 95, 12.9, direction, 0, icon, temperature))))

    @Test
    fun windSectorsChangeAtTheHalfDegreeBounds() {
        // Each pair is a direction and its expected sector, given at the first and last whole
        // degree of every sector. Sixteen sectors of 22.5 degrees are centred on north, so the
        // bounds fall on half degrees: 11 is still n and 12 is already nne, and 348 is nnw while
        // 349 wraps back to n.
        val sectors = "0 n, 11 n, 12 nne, 33 nne, 34 ne, 56 ne, 57 ene, 78 ene, 79 e, 101 e, 102 ese, 123 ese, " +
                "124 se, 146 se, 147 sse, 168 sse, 169 s, 191 s, 192 ssw, 213 ssw, 214 sw, 236 sw, 237 wsw, " +
                "258 wsw, 259 w, 281 w, 282 wnw, 303 wnw, 304 nw, 326 nw, 327 nnw, 348 nnw, 349 n, 360 n"
        for (pair in sectors.split(", ")) {
            val (direction, name) = pair.split(" ")
            // The pair itself is the failure message, so a failing case shows which direction and
            // sector broke.
            assertEquals(pair, WindType.valueOf(name), Wind(JSONObject("{\"direction\": $direction}")).windType)
        }
    }

    @Test
    fun stormLevelsPickTheirColours() {
        // Level 3 is expected to fall back to green like level 0, not to stay red like level 2.
        val colours = mapOf(0 to R.color.colorGreen, 1 to R.color.colorYellow, 2 to R.color.colorRed, 3 to R.color.colorGreen)
        for ((level, colour) in colours) {
            assertEquals(colour, Storm(JSONObject("{\"level\": $level}")).color)
        }
    }

    @Test
    fun conditionValuesAreTruncated() {
        val condition = condition()
        // The value is cut, not rounded: 21.7 shows as 21, -0.5 as 0 rather than -1, and a cloud
        // coverage of 0.857 as 85 %.
        assertEquals("21 °C", condition.airTemperature.value)
        assertEquals("0 °C", condition(temperature = -0.5).airTemperature.value)
        assertEquals("85 %", condition.cloudCoverage.value)
    }

    @Test
    fun windIconTurnsByDirectionPlusHalfATurnWithoutWrapping() {
        // The rotation is the direction plus 180 with no modulo: 90 gives 270, and 270 gives 450
        // rather than 90.
        assertEquals(270, condition(direction = 90).wind.iconRotation)
        assertEquals(450, condition(direction = 270).wind.iconRotation)
    }

    @Test
    fun weatherIconWithoutDrawableFallsBackToUnknown() {
        // An icon name that the test expects to have no drawable must give icon_unknown.
        assertEquals(R.drawable.icon_unknown, condition(icon = "tornado").airTemperature.iconIdentifier)
    }
}
