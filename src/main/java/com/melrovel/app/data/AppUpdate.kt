package com.melrovel.app.data

import kotlinx.serialization.Serializable

/**
 * Self-update metadata. Every field is optional in the JSON and falls back
 * to the default given here.
 */
@Serializable
data class AppUpdate(
    val versionCode: Int = 0,
    val versionName: String = "",
    val url: String = "/app.apk",
    val sha256: String = "",
    val size: Long = 0,
    val publishedAt: String? = null,
    val notes: String? = null,
)
