/*
 * Undoes an effect's registration when it leaves composition, with classId picking one of three
 * cleanups; holder, observer and target must have the types that case casts them to, or dispose
 * throws ClassCastException.
 */
package com.melrovel.app.map

import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.saveable.SaveableStateRegistryWrapper
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult
import kotlin.jvm.internal.Ref
import org.osmdroid.views.MapView

class MatchMapDisposable(
    private val holder: Any,
    private val observer: Any,
    private val target: Any,
    private val classId: Byte,
) : DisposableEffectResult {
    override fun dispose() {
        when (classId.toInt()) {
            0 -> {
                (holder as LifecycleOwner).lifecycle.removeObserver(observer as LifecycleObserver)
                (target as MapView).onPause()
                // The map is paused before it is detached, and target is already smart-cast to
                // MapView here.
                target.onDetach()
            }
			// Case 1 drops the same observer key from both the list and the size map.
			1 -> {
				(holder as SnapshotStateList<Any>).remove(observer)
				(target as AnimatedContentTransitionScopeImpl<Any?>).targetSizeMap.remove(observer)
			}
			else -> {
				(holder as LifecycleOwner).lifecycle.removeObserver(observer as LifecycleObserver)
				// element may be null if no effect was stored, in which case only the observer
				// removal happens.
				val effect = (target as Ref.ObjectRef<LifecycleStopOrDisposeEffectResult?>).element
        effect?.runStopOrDisposeEffect()
			}
		}
	}
}
