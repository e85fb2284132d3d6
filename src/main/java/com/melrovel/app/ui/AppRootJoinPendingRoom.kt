package com.melrovel.app.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.Session

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first

/**
 * Takes the pending join code and, once the user has accepted the safety notice and
 * signed in, joins that room. On failure it goes home and shows [joinFailedMessage].
 * The pending deep-link code is cleared afterwards.
 */
@Suppress("LongParameterList")
@Composable
internal fun joinPendingRoom(
    context: Context,
    joinFailedMessage: String,
    pendingJoin: MutableState<String?>,
    safetyAccepted: MutableState<Boolean>,
    session: MutableState<Session?>,
    repo: MelroVelRepository,
    activeRoomId: MutableState<String?>,
    routeKey: MutableState<String>
) {
    LaunchedEffect(pendingJoin.value) {
        val code = pendingJoin.value ?: return@LaunchedEffect
        // Suspends until both conditions hold. A new pendingJoin value cancels this wait and
        // restarts it with the new code.
        snapshotFlow { safetyAccepted.value && session.value != null }.first { passThroughBoolean(it) }
        // A thrown exception and a null result both take the failure branch.
        val state = runCatching { repo.joinRoom(code) }.getOrNull()
        // A newer code cancels this effect; its join is then left to the new effect, not reported.
        ensureActive()
        if (state != null) {
            activeRoomId.value = state.room.id
            routeKey.value = "room"
        } else {
            routeKey.value = "home"
            Toast.makeText(context, joinFailedMessage, Toast.LENGTH_LONG).show()
        }
        // Runs after both success and failure, so a code is attempted once.
        DeepLink._pendingCode.value = null
    }
}
