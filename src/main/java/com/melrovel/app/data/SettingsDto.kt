/*
 * Holds serializable game settings; the file-level annotation makes every ShrinkDto property here
 * use ShrinkDtoSerializer.
 */
@file:UseSerializers(ShrinkDtoSerializer::class)

package com.melrovel.app.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

/**
 * Every property has a default, so a key missing from the input decodes to that default.
 */
@Serializable
data class SettingsDto(
    val headStartSec: Int = 300,
    val durationSec: Int = 3600,
    val minPlayers: Int = 2,
    val locationIntervalSec: Int = 300,
    val trailsEnabled: Boolean = true,
    val mode: String = "open",
    val zone: ZoneDto? = null,
    val shrink: ShrinkDto = ShrinkDto(),
    val tagPolicy: String = "confirm",
)
