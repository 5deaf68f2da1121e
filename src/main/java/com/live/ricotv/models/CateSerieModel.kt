/*
 * Series category record; every field is nullable and defaults to null.
 */
package com.live.ricotv.models

data class CateSerieModel(
    val logo: String? = null,
    val name: String? = null,
    val id: String? = null,
    val key: String? = null
)
