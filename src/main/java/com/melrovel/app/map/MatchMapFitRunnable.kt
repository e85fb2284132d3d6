/*
 * Fits a map to a bounding box once the view has a size, retrying on later frames until then.
 */
package com.melrovel.app.map

import kotlin.jvm.internal.Ref
import org.osmdroid.util.BoundingBox
import org.osmdroid.views.MapView

class MatchMapFitRunnable(
    private val view: MapView,
    private val attempts: Ref.IntRef,
    private val box: BoundingBox,
    private val fitPaddingPx: Int,
) : Runnable {
    override fun run() {
        val measured = view.width > 0 && view.height > 0
        // Post-increment allows ten retries at 32 ms, about 320 ms, then fits even if still
        // unmeasured.
        if (!measured && attempts.element++ < 10) {
            view.postDelayed(this, 32L)
            return
        }
        view.zoomToBoundingBox(box, false, fitPaddingPx)
        // A small box can zoom in very far, so zoom is capped at 17.
        if (view.zoomLevelDouble > 17.0) {
            view.controller.setZoom(17.0)
        }
        view.invalidate()
    }
}
