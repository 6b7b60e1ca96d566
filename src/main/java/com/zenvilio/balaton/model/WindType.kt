package com.zenvilio.balaton.model

/**
 * The sixteen compass sectors that Wind maps a direction to; each name is the suffix of the
 * wind_long_name_ and wind_short_name_ strings.
 */
enum class WindType {
    n, nne, ne, ene, e, ese, se, sse, s, ssw, sw, wsw, w, wnw, nw, nnw
}
