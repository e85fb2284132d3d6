/*
 * Serializable chat message where only body is required; fields missing from input decode to
 * defaults, such as kind "chat" and username "System".
 */
package com.melrovel.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatMessage(
    val id: Long = 0,
    val userId: String? = null,
    val username: String = "System",
    val kind: String = "chat",
    val body: String,
    val createdAt: Long = 0,
)
