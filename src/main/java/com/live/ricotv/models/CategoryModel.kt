/*
 * Category record; all defaults allow construction with no arguments.
 */
package com.live.ricotv.models

data class CategoryModel(
    val logo: String? = null,
    val name: String? = null,
    val id: String? = null,
    val key: String? = null
)
