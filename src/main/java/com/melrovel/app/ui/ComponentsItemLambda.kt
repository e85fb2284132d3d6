package com.melrovel.app.ui

import androidx.compose.animation.core.TransitionInstance
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.SubcomposeLayout

/**
 * Restart and item lambdas sharing one shape: two captured values and an int that is
 * either the changed flags or an item index, selected by [variant].
 */
class ComponentsItemLambda private constructor() : (Any?, Any?) -> Any? {

    /**
     * The constructor that ran fills these fields. variant decides which casts invoke applies, so
     * a value stored for another variant fails with ClassCastException.
     */
    private var variant: Int = 0
    private var first: Any? = null
    private var second: Any? = null
    private var i: Int = 0

    constructor(variant: Byte, number: Int, first: Any?, second: Any?) : this() {
        this.variant = variant.toInt()
        this.first = first
        this.second = second
        i = number
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (variant) {
            0 -> ErrorBanner(first as String?, second as Modifier, composer, updateChangedFlags(i or 1))
            // Bit 0 is set after updateChangedFlags here, while the other branches set it before.
            8 -> (first as ComposableLambdaImpl).invoke(second, composer, updateChangedFlags(i) or 1)
        }
        return Unit
    }
}
