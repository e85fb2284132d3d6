/*
 * Provides cubic Bézier easing curves for animations, built once when the class loads.
 */
package com.melrovel.app.ui.theme;

import androidx.compose.animation.core.CubicBezierEasing;

/** Easing curves used by animations. */
public abstract class Motion {
    /**
     * With control points (0.16, 1) and (0.3, 1), the curve rises steeply and then flattens toward
     * the end.
     */
    public static final CubicBezierEasing EaseOutExpo = new CubicBezierEasing(0.16f, 1.0f, 0.3f, 1.0f);
    public static final CubicBezierEasing EaseInOut;

    static {
        new CubicBezierEasing(0.33f, 1.0f, 0.68f, 1.0f);
        EaseInOut = new CubicBezierEasing(0.4f, 0.0f, 0.2f, 1.0f);
    }
}
