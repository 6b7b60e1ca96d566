/*
 * Shared constants: forecast endpoint addresses, a widget update identifier and a preference key
 * prefix.
 */
package com.zenvilio.balaton

object Globals {
    const val API_URL_ALL = "https://forecast.example/all"
    const val API_URL = "https://forecast.example"
    const val API_URL_CITY = "https://forecast.example/"
    const val UPDATE_ID = "balaton://widget/id/#update"
    const val PREFS_ID = "balaton_widget_"
}
