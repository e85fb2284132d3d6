/*
 * Holds one member's identity, team, elimination state and admin flag.
 */
package com.melrovel.app.ui

data class FinishedMemberSnapshot(
    val userId: String,
    val username: String,
    val team: String,
    val eliminated: Boolean,
    val isAdmin: Boolean
)
