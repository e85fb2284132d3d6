/*
 * Runs a foreground location service for one match and reports each location fix for it.
 * onStartCommand reads the match id and interval from the intent, checks location permissions and
 * posts the ongoing notification. It then subscribes one shared listener to the GPS and network
 * providers. Every fix goes through onFix, which publishes it to LiveLocation and
 * launches a ping on the IO scope. onDestroy unsubscribes the listener, cancels pending pings and
 * clears the live position.
 */
package com.melrovel.app.location

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.melrovel.app.data.ApiClient
import com.melrovel.app.data.LatLng
import com.melrovel.app.data.LiveLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that subscribes to LocationManager at a fixed interval and
 * reports each fix for the current match.
 *
 * LocationManager.requestLocationUpdates(minTimeMs, ...) does the interval gating:
 * the system will not deliver location updates faster than `minTimeMs` even if the
 * location provider is fast.
 */
class TrackingService : Service() {

    /**
     * SupervisorJob keeps one failed ping from cancelling the other ping coroutines, and IO keeps
     * network calls off the main looper where fixes arrive.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Stays null until a valid start command arrives; until then onFix only updates LiveLocation
     * and sends nothing.
     */
    private var matchId: String? = null
    /**
     * Replaced by each start command, so this default only holds before the first one.
     */
    private var intervalMs: Long = 5 * 60_000L

    /**
     * One listener instance is shared by both providers, which lets the single removeUpdates call
     * in onDestroy unregister both subscriptions.
     */
    private val listener: LocationListener = LocationListener { fix -> onFix(fix) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Wrapped so a failure while unsubscribing does not skip the cancel and reset steps below.
        runCatching { getSystemService(LocationManager::class.java)?.removeUpdates(listener) }
        // Stop any in-flight position reports too.
        scope.cancel()
        // The service is gone, so there is no live position any more.
        LiveLocation._current.value = null
        super.onDestroy()
    }

    private fun onFix(loc: Location) {
        // Publish the latest fix for the UI, then report it for the match.
        LiveLocation._current.value = LatLng(loc.latitude, loc.longitude)
        val id = matchId ?: return
        // Accuracy is reported only when the provider supplies one; otherwise the ping carries
        // null.
        val acc = if (loc.hasAccuracy()) loc.accuracy else null
        // Each fix gets its own coroutine, so a slow request does not hold up later fixes, and
        // reports may overlap.
        scope.launch { ApiClient.sendPing(id, loc, heading = null, accuracyM = acc) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val matchId = intent?.getStringExtra("match_id")
        // A missing or blank match id ends the service at once without asking the system to
        // restart it.
        if (matchId.isNullOrBlank()) {
            stopSelf(); return START_NOT_STICKY
        }
        this.matchId = matchId
        // The extra is in seconds and defaults to 300. For example, 300 gives 300000 ms, while 10
        // gives 10000 ms, which is raised to the 30000 ms floor.
        intervalMs = (intent!!.getIntExtra("interval_sec", 300) * 1000L).coerceAtLeast(30_000L)

        // Checked before the foreground start, which needs location access for the location type.
        val hasFine = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        val hasCoarse = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
        // Either fine or coarse permission is enough to continue.
        if (!hasFine && !hasCoarse) { stopSelf(); return START_NOT_STICKY }

        // ── Notification (mandatory for a foreground service) ───────────────
        val nm = getSystemService(NotificationManager::class.java)
        // The channel is created only if it does not exist yet, so later starts reuse it.
        if (nm != null && nm.getNotificationChannel("match_tracking") == null) {
            NotificationChannel(
                "match_tracking",
                "Match tracking",
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = "Shown while your position is shared during a match"
                setShowBadge(false)
            }.also { nm.createNotificationChannel(it) }
        }
        val notif = NotificationCompat.Builder(this, "match_tracking")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("MelroVel is tracking you")
            .setContentText("Hunters receive your position every " +
                if (intervalMs % 60_000L == 0L) "${intervalMs / 60_000L} min" else "${intervalMs / 1000} s")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

        // From Q onward the service declares the location type when it starts in the foreground;
        // older versions take no type argument.
        val fgsType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(4101, notif, fgsType)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(4101, notif, fgsType)
        } else {
            startForeground(4101, notif)
        }

        // ── LocationManager subscription ────────────────────────────────────
        // requestLocationUpdates takes minTimeMs + minDistanceM; the system
        // promises not to deliver faster than minTimeMs no matter how often the
        // provider yields fixes. Passing 0 meters for distance means "always
        // deliver when the timer ticks", whether or not the user moved.
        val lm = getSystemService(LocationManager::class.java)
        if (lm == null) { stopSelf(); return START_NOT_STICKY }

        // Each provider is subscribed in its own runCatching, so a failure on GPS still lets the
        // network subscription go ahead.
        runCatching {
            lm.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                intervalMs,
                0f,
                listener,
                Looper.getMainLooper(),
            )
        }
        // Some devices only have a network provider; subscribe to it too
        // so we still deliver something (better than nothing).
        runCatching {
            lm.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                intervalMs,
                0f,
                listener,
                Looper.getMainLooper(),
            )
        }
        // If GPS has no cached fix, nothing is sent now, and the first ping waits for the provider
        // cadence.
        runCatching {
            // One immediate fix so we send a ping now (then the interval cadence
            // takes over).
            lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let(::onFix)
        }

        // Not sticky, so if the system kills the service it is not recreated without a new match
        // id.
        return START_NOT_STICKY
    }
}
