@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
package com.melrovel.app.map

import android.os.Build
import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import org.osmdroid.views.MapView

/**
 * Once the map view is laid out, clears its tile colour filter and redraws it. classId 0 is the only
 * body; view must be a MapView, or create and invokeSuspend throw ClassCastException.
 */
class MatchMapRefresh(private val view: Any, completion: Continuation<Any?>?, private val classId: Byte) : SuspendLambda(2, completion),
		Function2<CoroutineScope, Continuation<Any?>, Any?> {
	
	override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (classId.toInt()) {
			else -> MatchMapRefresh(view as MapView, completion as Continuation<Any?>, 0)
		}
	
	/**
	 * The body's result is discarded; invoke returns Unit.
	 */
	override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? = when (classId.toInt()) {
			else -> {
				(create(p1, p2) as MatchMapRefresh).invokeSuspend(Result.success(Unit))
				Unit
			}
		}
	
	override fun invokeSuspend(result: Result<Any?>): Any? {
		when (classId.toInt()) {
			else -> {
				val mapView = view as MapView
				// Refresh the map once the view has been laid out
				mapView.post {
					// The colour filter is cleared only when a tiles overlay exists.
					if (mapView.overlayManager.tilesOverlay != null) {
						mapView.overlayManager.tilesOverlay.setColorFilter(null)
					}
					// Below Android R, a hardware-accelerated map view is switched onto a hardware
					// layer before the redraw.
					@Suppress("NewApi") if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && mapView.isHardwareAccelerated) {
						mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
					}
					mapView.invalidate()
				}
				return Unit
			}
		}
	}
}
