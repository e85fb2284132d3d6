/*
 * Holds display values for a finished result; three fields are nullable.
 */
package com.melrovel.app.ui

data class FinishedResultView(
    val shownPreyAlive: Int?,
    val scoreVisible: Boolean,
    val preyAllTaggedByRule: Boolean,
    val durationSeconds: Long?
)
