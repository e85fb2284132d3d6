@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.melrovel.app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import com.melrovel.app.data.LatLng
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** One-shot position fixes, for example for "Use my location". */
object DeviceLocation {

    /**
     * Asks [provider] for a fresh fix and returns the first one, or null when none arrives within
     * [timeoutMs], the provider is missing or the location permission is not granted. Cancelling
     * the caller stops the request.
     */
    @SuppressLint("MissingPermission")
    suspend fun awaitFix(
        context: Context,
        provider: String = LocationManager.GPS_PROVIDER,
        timeoutMs: Long = 20_000L,
    ): LatLng? {
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        return withTimeoutOrNull(timeoutMs) {
            withContext(Dispatchers.Main) {
                suspendCancellableCoroutine<LatLng?> { continuation ->
                    val listener = FirstFixListener(manager,
                        continuation as CancellableContinuationImpl<*>)
                    try {
                        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
                        continuation.invokeOnCancellation { manager.removeUpdates(listener) }
                    } catch (_: SecurityException) {
                        continuation.resumeWith(Result.success(null))
                    } catch (_: IllegalArgumentException) {
                        // The device has no such provider.
                        continuation.resumeWith(Result.success(null))
                    }
                }
            }
        }
    }
}
