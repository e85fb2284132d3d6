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
    private val view: Any,
    private val observer: Any,
    private val effectiveOffset: Any,
    private val classId: Byte,
) : DisposableEffectResult {
    /**
     * classId decides how the three fields are read and which cleanup runs.
     */
    override fun dispose() {
        when (classId.toInt()) {
            // The observer is removed first, then the map is paused and detached.
            0 -> {
                (view as LifecycleOwner).lifecycle.removeObserver(observer as LifecycleObserver)
                (effectiveOffset as MapView).onPause()
                effectiveOffset.onDetach()
            }
			1 -> {
				(view as SnapshotStateList<Any>).remove(observer)
				(effectiveOffset as AnimatedContentTransitionScopeImpl<Any?>).targetSizeMap.remove(observer)
			}
			else -> {
				(view as LifecycleOwner).lifecycle.removeObserver(observer as LifecycleObserver)
				// Null when no effect was set, in which case only the observer is removed.
				val effect = (effectiveOffset as Ref.ObjectRef<LifecycleStopOrDisposeEffectResult?>).element
        effect?.runStopOrDisposeEffect()
			}
		}
	}
}
