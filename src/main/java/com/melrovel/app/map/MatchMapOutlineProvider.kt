/*
 * Clips a view to its own bounds, with rounded corners only when roundedCorners is set.
 */
package com.melrovel.app.map

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class MatchMapOutlineProvider(
    private val roundedCorners: Boolean,
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val radius = if (roundedCorners) {
            // Converts 20 dp to pixels; at density 3 this gives a 60 px radius.
            view.resources.displayMetrics.density * 20f
        } else {
            0f
        }
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
