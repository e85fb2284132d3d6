/*
 * Serializable location report with coordinates and an optional accuracy; decoding requires only
 * userId, lat and lng, and every other field falls back to its default when absent.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class LocationReportDto(
    val matchId: String = "",
    val userId: String,
    val username: String = "",
    val lat: Double,
    val lng: Double,
    val accuracy: Double? = null,
    val recordedAt: Long = 0,
    val receivedAt: Long = 0,
    val flagged: Boolean = false,
)
