/*
 * Serializable room record holding its code, admin, status and settings.
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

/**
 * Missing settings or createdAt decode to their defaults.
 */
@Serializable
data class RoomInfo(
    val id: String,
    val code: String,
    val name: String,
    val adminId: String,
    val status: String,
    val settings: SettingsDto = SettingsDto(),
    val createdAt: Long = 0
)
