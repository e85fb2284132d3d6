/*
 * Keeps the root's shared route, match and permission state in step, each write running inside a
 * LaunchedEffect so it happens after composition and only when its keys change.
 */
package com.melrovel.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import com.melrovel.app.data.Session

/**
 * Safety outranks auth: with neither, the route is "safety"; once both hold, a leftover "auth" or
 * "safety" key becomes "home".
 */
@Composable
internal fun updateRoute(
    safetyAccepted: MutableState<Boolean>,
    session: MutableState<Session?>,
    routeKey: MutableState<String>
) { val target = when { !safetyAccepted.value -> "safety"; session.value == null -> "auth"; routeKey.value == "auth" || routeKey.value == "safety" -> "home"; else -> routeKey.value }; LaunchedEffect(target) { routeKey.value = target } }
/**
 * Clearing enteredRoomId after the callback stops the same id being forwarded twice.
 */
@Composable
internal fun forwardEnteredRoom(
    homeUi: HomeUi,
    onRoomEntered: (String) -> Unit,
    model: HomeViewModel
) { LaunchedEffect(homeUi.enteredRoomId) { homeUi.enteredRoomId?.let { onRoomEntered(it); model.ui = model.ui.copy(enteredRoomId = null) } } }
/**
 * Sets true only for the three live phases and false only for a null route; other phases leave the
 * flag unchanged.
 */
@Composable
internal fun updateLiveMatchFlag(
    liveMatch: MutableState<Boolean>,
    phase: String?,
    routeKey: String?
) { LaunchedEffect(phase, routeKey) { if (phase == "head_start" || phase == "hunting" || phase == "paused") { liveMatch.value = true }; if (routeKey == null) { liveMatch.value = false } } }
@Composable
internal fun updateLocationPermission(
    safetyAccepted: MutableState<Boolean>,
    locationGranted: MutableState<Boolean>,
    context: Context
) {
    LaunchedEffect(safetyAccepted.value) {
        if (safetyAccepted.value) {
            val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            // Either a fine or a coarse grant counts.
            locationGranted.value = fine == PackageManager.PERMISSION_GRANTED || coarse == PackageManager.PERMISSION_GRANTED
        }
    }
}
