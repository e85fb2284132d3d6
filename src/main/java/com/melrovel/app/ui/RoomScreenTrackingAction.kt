/*
 * Decides, each time it runs, whether the tracking foreground service should run for this member.
 * It either starts the service with the match id and interval as extras, or stops it.
 */
package com.melrovel.app.ui

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.MutableState

import com.melrovel.app.data.MemberDto
import com.melrovel.app.location.TrackingService

import kotlinx.coroutines.CoroutineScope

class RoomScreenTrackingAction(
    private val me: MemberDto?,
    private val matchId: String?,
    private val activePhase: Boolean,
    private val context: Context,
    private val intervalSec: Int,
    private val hasLocation: MutableState<Boolean>,
    private val resumed: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Starting needs all of these: the location flag set, the member on team "prey" and not
        // eliminated, a match id, an active phase, and the resumed flag set.
        if (hasLocation.value &&
            me?.team == "prey" && !me.eliminated &&
            matchId != null && activePhase &&
            resumed.value) {
            context.startForegroundService(
                Intent(context, TrackingService::class.java)
                    .putExtra("match_id", matchId)
                    .putExtra("interval_sec", intervalSec)
            )
        } else if (!activePhase || me?.eliminated == true) {
            context.stopService(Intent(context, TrackingService::class.java))
        }
    }
}
