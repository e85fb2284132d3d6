package com.melrovel.app.ui

import android.os.Build
import android.view.View
import androidx.activity.BackEventCompat
import androidx.compose.ui.platform.MotionDurationScaleImpl
import androidx.compose.ui.platform.WeakCache
import kotlinx.coroutines.flow.FlowCollector

// Several flow collectors merged into one class; id selects the body that runs.
class AppRootBackProgressCollector(
  backProgressDelegate: Any?,
  id: Byte,
) : FlowCollector<Any?> {
  /**
   * Despite the name, this holds the progress state, a WeakCache or a MotionDurationScaleImpl,
   * depending on id.
   */
  val backProgressDelegate: Any?

  val id: Byte

  override suspend fun emit(value: Any?) {
    val target = backProgressDelegate
    when (id.toInt()) {
      0 -> {
        // The gesture progress runs from 0 to 1 and is copied as-is.
        val event = value as BackEventCompat
        (target as ParcelableSnapshotMutableFloatState).floatValue = event.progress
      }
      1 -> {
        val cache = target as WeakCache
        // startStylusHandwriting needs API 34, so on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= 34) {
          cache.getImm().startStylusHandwriting(cache.values as View)
        }
      }
      else -> {
        // Any Number is accepted and converted to Float.
        val scale = (value as Number).toFloat()
        (target as MotionDurationScaleImpl).`_scaleFactor$delegate`.floatValue = scale
      }
    }
  }

  init {
    this.backProgressDelegate = backProgressDelegate
    this.id = id
  }
}
