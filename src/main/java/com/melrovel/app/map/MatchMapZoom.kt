/*
 * Zooms the given map in one step when kind is 0, and out for any other value.
 */
package com.melrovel.app.map

import org.osmdroid.views.MapView

class MatchMapZoom(
    private val view: MapView,
    private val kind: Byte
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0.toByte() -> view.controller.zoomIn()
            else -> view.controller.zoomOut()
        }
    }
}
