package com.melrovel.app.data

import kotlinx.serialization.Serializable

/** Trail points of one user in a match. */
@Serializable
data class TrailResponse(
    val matchId: String = "",
    val userId: String = "",
    val trailEnabled: Boolean = true,
    val points: List<TrailPoint> = emptyList()
)
