@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.map

import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.osmdroid.views.MapView

/**
 * classId 0, the only body, animates the radar while the owner is resumed: each frame moves the
 * overlay's clock and intro on and redraws the map.
 */
class RadarFrameLoop private constructor(private val classId: Byte, private var radar: Any?, private val enabled: Boolean, private val mapView: Any, private val lifecycleOwner: Any?, completion: Continuation<Any?>?) : SuspendLambda(2, completion),
		Function2<CoroutineScope, Continuation<Any?>, Any?> {
	
	// Set once the suspending call has been started; the next invokeSuspend is its resumption
	private var loopStarted = false
	
	constructor(overlay: BrandRadarOverlay, enabled: Boolean, view: MapView, owner: LifecycleOwner, completion: Continuation<Any?>?) : this(0, overlay, enabled, view, owner, completion)
	
	
	override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (classId.toInt()) {
			else -> RadarFrameLoop(radar as BrandRadarOverlay, enabled, mapView as MapView, lifecycleOwner as LifecycleOwner, completion as Continuation<Any?>)
		}
	
	override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? = (create(p1, p2) as RadarFrameLoop).invokeSuspend(Result.success(Unit))
	override fun invokeSuspend(result: Result<Any?>): Any? {
		when (this.classId.toInt()) {
			0 -> {
        val mapView = mapView as MapView
        // Reaching here again means the frame loop has ended, so setup is not repeated; a failure
        // or cancellation of the loop is passed on.
        if (loopStarted) {
            result.getOrThrow()
            return Unit
        }
        val radar = radar as BrandRadarOverlay
        radar.motionEnabled = enabled
        // Disabling resets the clock and intro to 0 and redraws once, without suspending.
        if (!enabled) {
            radar.clockMs = 0f
            radar.intro = 0f
            mapView.invalidate()
        } else {
            val lifecycle = (lifecycleOwner as LifecycleOwner).lifecycle
            // Set before starting, so the resumed call returns at once instead of starting another
            // loop.
            loopStarted = true
            val outcome = suspend {
                // The loop runs only while RESUMED, is cancelled when the lifecycle drops below
                // it, and restarts on each return to RESUMED.
                lifecycle.repeatOnLifecycle(
                    Lifecycle.State.RESUMED,
                ) {
                    while (isActive) {
                        withFrameNanos { nanos ->
                            radar.clockMs = ((nanos / 1_000_000L) % 1_000_000L).toFloat()
                            // The intro wipe runs down from 1 to 0 over about fifty frames.
                            if (radar.intro > 0f) radar.intro = (radar.intro - 0.02f).coerceAtLeast(0f)
                            mapView.invalidate()
                        }
                    }
                }
            }.startCoroutineUninterceptedOrReturn(this)
            if (outcome === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
    }
		}
		return Unit
	}
}
