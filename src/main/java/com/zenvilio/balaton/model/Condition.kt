/*
 * Turns one Forecast into display-ready ConditionInfo entries, each pairing a localized label, a
 * formatted value string, a drawable id and a number that is 0 except for wind. Each ConditionInfo
 * property is lazy, so its lookups and formatting run on first read and the result is cached for
 * the life of this object. Sunrise and sunset are computed from the city's coordinates rather than
 * read from the forecast.
 */
package com.zenvilio.balaton.model

import android.content.Context

import com.zenvilio.balaton.R
import com.gerp83.variousutils.Ids

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator
import com.luckycatlabs.sunrisesunset.dto.Location

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class Condition(context: Context, forecast: Forecast) {

    /**
     * Shared by sunrise and sunset; "HH:mm" is a 24-hour clock, so 5:07 pm prints as 17:07.
     */
    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    val airTemperature: ConditionInfo by lazy {
        // toInt drops any fraction toward zero, e.g. 23.8 shows as 23 and -0.5 as 0.
        val value = String.format(context.getString(R.string.measure_degree_celsius), forecast.weather.temperature.toInt())
        var resId = Ids.getDrawableId("icon_${forecast.weather.icon}", context)
        // A result of 0 means no drawable matched the icon code, so the entry falls back to
        // icon_unknown.
        if (resId == 0) {
            resId = R.drawable.icon_unknown
        }
        ConditionInfo(context.getString(R.string.air_temperature), value, resId, 0)
    }

    val waterTemperature: ConditionInfo by lazy {
        val value = String.format(context.getString(R.string.measure_degree_celsius), forecast.water.temperature.toInt())
        ConditionInfo(context.getString(R.string.water_temperature), value, R.drawable.icon_water_temperature, 0)
    }

    val waterLevel: ConditionInfo by lazy {
        val value = String.format(context.getString(R.string.measure_cm), forecast.water.level)
        ConditionInfo(context.getString(R.string.water_level), value, R.drawable.icon_water_level, 0)
    }

    val wind: ConditionInfo by lazy {
        val value = String.format(context.getString(R.string.measure_km_per_hour), forecast.weather.wind.speed.toInt())
        // The string resource is picked by name from the wind type, so each windType value needs a
        // matching wind_long_name_ resource.
        val meaning = context.getString(Ids.getStringId("wind_long_name_${forecast.weather.wind.windType}", context))
        val meaningWithDirection = String.format(context.getString(R.string.wind_direction), meaning).capitalize()
        // The direction is shifted by half a turn without wrapping, e.g. 90 becomes 270 and 300
        // becomes 480.
        ConditionInfo(meaningWithDirection, value, R.drawable.icon_wind_direction, forecast.weather.wind.direction + 180)
    }

    val cloudCoverage: ConditionInfo by lazy {
        // Coverage is a fraction scaled to percent and truncated, e.g. 0.756 shows as 75.
        val value = String.format(context.getString(R.string.measure_percent), (forecast.weather.cloudCoverage * 100).toInt())
        ConditionInfo(context.getString(R.string.clouds), value, R.drawable.icon_cloud_coverage, 0)
    }

    val precipitation: ConditionInfo by lazy {
        val value = String.format(context.getString(R.string.measure_percent), (forecast.weather.precipitation.probability * 100).toInt())
        ConditionInfo(context.getString(R.string.precipitation), value, R.drawable.icon_precipitation, 0)
    }

    val humidity: ConditionInfo by lazy {
        val value = String.format(context.getString(R.string.measure_percent), (forecast.weather.humidity * 100).toInt())
        ConditionInfo(context.getString(R.string.humidity), value, R.drawable.icon_humidity, 0)
    }

    val pressure: ConditionInfo by lazy {
        val value = String.format(context.getString(R.string.measure_hpa), forecast.weather.pressure.toInt())
        ConditionInfo(context.getString(R.string.pressure), value, R.drawable.icon_pressure, 0)
    }

    val sunrise: ConditionInfo by lazy {
        val location = Location(forecast.city.latitude, forecast.city.longitude)
        // Times are calculated in the Europe/Budapest zone whatever the device zone is.
        val calculator = SunriseSunsetCalculator(location, "Europe/Budapest")
        // The date is the current day at first read; because the value is cached, an object kept
        // past midnight still shows that earlier day's time.
        val sunrise = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance())
        val value = simpleDateFormat.format(sunrise.time)
        ConditionInfo(context.getString(R.string.sunrise), value, R.drawable.icon_sunrise, 0)
    }

    val sunset: ConditionInfo by lazy {
        val location = Location(forecast.city.latitude, forecast.city.longitude)
        val calculator = SunriseSunsetCalculator(location, "Europe/Budapest")
        val sunset = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance())
        val value = simpleDateFormat.format(sunset.time)
        ConditionInfo(context.getString(R.string.sunset), value, R.drawable.icon_sunset, 0)
    }

    val uvIndex: ConditionInfo by lazy {
        // Shown as plain toString with no unit or format string.
        ConditionInfo(context.getString(R.string.uv_index), forecast.weather.uvIndex.toString(), R.drawable.icon_uv_index, 0)
    }

    val visibility: ConditionInfo by lazy {
        val value = String.format(context.getString(R.string.measure_km), forecast.weather.visibility.toInt())
        ConditionInfo(context.getString(R.string.visibility), value, R.drawable.icon_visibility, 0)
    }
}
