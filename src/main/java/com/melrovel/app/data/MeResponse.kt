/*
 * Holds one required UserDto, decoded from JSON by kotlinx.serialization.
 */
package com.melrovel.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name stays fixed even if this class moves or is renamed.
 */
@Serializable
@SerialName("com.melrovel.app.data.ApiClient.MeResponse")
data class MeResponse(
    val user: UserDto,
)
