package com.melrovel.app.ui

import androidx.activity.BackEventCompat
import kotlinx.coroutines.flow.FlowCollector

// Several flow collectors merged into one class; id selects the body that runs.
class AppRootBackProgressCollector(
  backProgress: Any?,
  id: Byte,
) : FlowCollector<Any?> {
  /** The back-gesture progress state that id 0 writes. */
  val backProgress: Any?

  val id: Byte

  override suspend fun emit(value: Any?) {
    val target = backProgress
    when (id.toInt()) {
      0 -> {
        // The gesture progress runs from 0 to 1 and is copied as-is.
        val event = value as BackEventCompat
        (target as ParcelableSnapshotMutableFloatState).floatValue = event.progress
      }
    }
  }

  init {
    this.backProgress = backProgress
    this.id = id
  }
}
