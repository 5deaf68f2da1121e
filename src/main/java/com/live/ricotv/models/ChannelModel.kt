/*
 * Channel record with stream url and user agent; every field defaults to null.
 */
package com.live.ricotv.models

data class ChannelModel(
    val logo: String? = null,
    val id: String? = null,
    val category: String? = null,
    val name: String? = null,
    val url: String? = null,
    val userAgent: String? = null
)
