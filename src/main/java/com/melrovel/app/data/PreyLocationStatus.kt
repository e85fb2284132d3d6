/*
 * Serializable record of one user's last reported position and game flags.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

/**
 * Coordinates and times stay null until a position arrives, so stale defaults to true.
 */
@Serializable
data class PreyLocationStatus(
    val userId: String,
    val username: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
    val accuracy: Double? = null,
    val recordedAt: Long? = null,
    val receivedAt: Long? = null,
    val stale: Boolean = true,
    val flagged: Boolean = false,
    val eliminated: Boolean = false,
    val hasReport: Boolean = false
)
