/*
 * Serializable snapshot of location reports with a timestamp and staleness window; any field
 * absent from the input decodes to zero or an empty list.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable data class LatestLocations(
    val now: Long = 0,
    val staleAfterMs: Long = 0,
    val prey: List<LocationReportDto> = emptyList(),
)
