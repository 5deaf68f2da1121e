package com.live.ricotv.models

/**
 * Nullable defaults give Firestore the no-arg constructor; fields a document lacks stay null.
 */
data class MoviesModel(
    val name: String? = null,
    val poster: String? = null,
    val url: String? = null,
    val userAgent: String? = null
)
