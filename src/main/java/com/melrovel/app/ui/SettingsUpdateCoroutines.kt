/*
 * Runs two button actions that must not block the UI thread: downloading an offered app update and
 * reading the device's position. Each entry point first sets its busy flag and clears its message,
 * then launches a coroutine in the caller's scope. That coroutine does the blocking call on
 * Dispatchers.IO and writes the result back into the same MutableState holders the screen reads,
 * then clears the busy flag. The location path checks permissions, picks a provider and fills both
 * the numeric and the text coordinate fields.
 */
package com.melrovel.app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import com.melrovel.app.data.AppUpdate
import com.melrovel.app.data.LatLng
import com.melrovel.app.data.MelroVelRepository
import com.melrovel.app.data.UpdateManager
import com.melrovel.app.i18n.translate
import com.melrovel.app.location.DeviceLocation

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private suspend fun downloadUpdate(
    updateManager: UpdateManager,
    updateInfo: AppUpdate,
    repository: MelroVelRepository,
    updateFile: MutableState<File?>,
    updateDownloadStatus: MutableState<String>,
    updateDownloading: MutableState<Boolean>
) {
    // runCatching turns any exception from the download into the failure branch instead of letting
    // it escape the coroutine, so the busy flag below is reset after both success and failure.
    runCatching {
        withContext(Dispatchers.IO) {
            updateManager.downloadUpdate(updateInfo)
        }
    }.onSuccess { downloaded ->
        updateFile.value = downloaded
        // The file is stored before the status text changes, so by the time the screen shows the
        // install prompt the file state already holds the download.
        updateDownloadStatus.value = translate("Verified. Tap Install update.", repository.language.value)
    }.onFailure {
        // The message is translated with the language the repository holds at the moment of
        // failure.
        updateDownloadStatus.value = translate("Download failed. Check your connection and try again.", repository.language.value)
    }
    updateDownloading.value = false
}

private suspend fun loadLocation(
    context: android.content.Context,
    locationLoading: MutableState<Boolean>,
    latitude: MutableState<Double?>,
    longitude: MutableState<Double?>,
    latText: MutableState<String>,
    lngText: MutableState<String>,
    location: MutableState<String?>
) {
    val point = withContext(Dispatchers.IO) { getCurrentUserLocation(context) }
    // Loading ends before the branch, so both a found and a missing fix clear the spinner.
    locationLoading.value = false
    if (point != null) {
        latitude.value = point.lat
        longitude.value = point.lng
        // For example, 41.5 becomes "41.500000"; the text fields then match the numeric values
        // just stored.
        latText.value = formatCoordinate(point.lat)
        lngText.value = formatCoordinate(point.lng)
    } else {
        // With no fix, the permission check is repeated to tell a missing grant apart from a fix
        // that failed despite a grant.
        location.value = if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            "Allow location access to use your position"
        } else {
            "Could not get your location. Check location services."
        }
    }
}

/** The Update tab's download button: fetches and verifies the offered build. */
class UpdateDownloadAction(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val downloading: MutableState<Boolean>,
    private val status: MutableState<String?>,
    private val updateManager: UpdateManager,
    private val update: AppUpdate,
    private val repository: MelroVelRepository,
    private val file: MutableState<File?>,
) : () -> Unit {
    /**
     * downloadUpdate needs MutableState<String> while status is String?; the cast is unchecked,
     * and after the null set below, status receives a string again once the download succeeds or
     * fails.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Both states change before the launch, so the UI shows the busy state and a cleared
        // message at once.
        downloading.value = true
        status.value = null
        scope.launch { downloadUpdate(updateManager, update, repository, file, status as MutableState<String>, downloading) }
    }
}

/** The room settings' "Use my location" button: asks for a fresh fix and fills the zone centre with it. */
@Suppress("UNCHECKED_CAST")
internal fun useMyLocation(
    scope: kotlinx.coroutines.CoroutineScope,
    context: android.content.Context,
    locating: MutableState<Boolean>,
    latValue: MutableState<Any?>,
    lngValue: MutableState<Any?>,
    latText: MutableState<Any?>,
    lngText: MutableState<Any?>,
    message: MutableState<String?>,
) {
    locating.value = true
    message.value = null
    // The casts assume the caller passes states that hold Double? for the values and String for
    // the texts.
    scope.launch {
        loadLocation(context, locating, latValue as MutableState<Double?>, lngValue as MutableState<Double?>,
            latText as MutableState<String>, lngText as MutableState<String>, message)
    }
}

/** A fresh fix (GPS with precise access, else network), or null without permission or a fix. */
internal suspend fun getCurrentUserLocation(context: android.content.Context): LatLng? {
    val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    // Without either grant, no provider is queried at all.
    if (!fine && !coarse) return null
    // A precise grant selects GPS, and a coarse-only grant falls back to the network provider.
    return DeviceLocation.awaitFix(context, if (fine) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER)
}

/** A coordinate as typed into the zone fields: six decimals, dot separator. */
internal fun formatCoordinate(value: Double): String = String.format(java.util.Locale.ROOT, "%.6f", value)
