package com.live.ricotv.models

/**
 * One episode of a series; nullable defaults let Firestore build it through the no-arg constructor.
 */
data class SerieModel(
    val name: String? = null,
    val poster: String? = null,
    val url: String? = null,
    val userAgent: String? = null
)
