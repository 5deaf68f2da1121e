/*
 * Record pairing two sides' names and logos with a stream url, user agent, and start and end times
 * kept as strings.
 */
package com.live.ricotv.models

data class MatchModel(
    val logo1: String? = null,
    val logo2: String? = null,
    val name1: String? = null,
    val name2: String? = null,
    val url: String? = null,
    val userAgent: String? = null,
    val startTime: String? = null,
    val endTime: String? = null
)
