package com.melrovel.app.data

import kotlinx.serialization.Serializable

/** One point on a player's movement trail. */
@Serializable
data class TrailPoint(
    val lat: Double,
    val lng: Double,
    val accuracy: Double? = null,
    val recordedAt: Long = 0,
    val flagged: Boolean = false
)
