/*
 * Serializable circular zone with center, radius in meters and optional shrink time.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ZoneDto(
    val centerLat: Double,
    val centerLng: Double,
    val radiusM: Double,
    val nextShrinkAt: Long? = null,
)
