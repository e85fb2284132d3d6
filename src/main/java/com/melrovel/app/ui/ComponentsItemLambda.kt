/*
 * Packs several two-argument composable callbacks into one class. Each constructor stores a
 * variant code, up to two captured values and one int. invoke casts p1 to the Composer and
 * dispatches on the variant to the matching composable call. Most variants read the int as changed
 * flags, but variants 3, 4 and 5 read it as an item index. A caller must pair each constructor
 * with the variant its values belong to, or the casts in invoke throw a ClassCastException.
 */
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
     * Set only by the constructors. Values 0 through 8 each have their own branch in invoke, and
     * any other value reaches the SubcomposeLayout branch.
     */
    private var variant: Int = 0
    private var first: Any? = null
    private var second: Any? = null
    private var flagsOrIndex: Int = 0

    /**
     * Always yields variant 4, the only branch that reads its changed flags from p2 instead of
     * from flagsOrIndex.
     */
    constructor(index: Int, provider: LazyLayoutItemProvider, key: Any?) : this() {
        variant = 4
        first = provider
        flagsOrIndex = index
        second = key
    }

    constructor(variant: Byte, number: Int, first: Any?, second: Any?) : this() {
        this.variant = variant.toInt()
        this.first = first
        this.second = second
        flagsOrIndex = number
    }

    constructor(provider: LazyLayoutItemProvider, index: Int, key: Any?, changed: Int, variant: Byte) : this() {
        this.variant = variant.toInt()
        first = provider
        flagsOrIndex = index
        second = key
    }

    /**
     * Puts the modifier in second and the function in first, which is the swapped order the Canvas
     * and SubcomposeLayout branches read them in.
     */
    constructor(modifier: Modifier, function: Function<*>, number: Int, variant: Byte) : this() {
        this.variant = variant.toInt()
        second = modifier
        first = function
        flagsOrIndex = number
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (variant) {
            // The lowest bit is set before updateChangedFlags, so flags 4 become 5; every
            // flag-carrying branch does the same except 8.
            0 -> ErrorBanner(first as String?, second as Modifier, composer, updateChangedFlags(flagsOrIndex or 1))
            1 -> (first as TransitionInstance<Any?>).animateTo(second, composer, updateChangedFlags(flagsOrIndex or 1))
            2 -> Canvas(second as Modifier, first as DrawScope.() -> Unit, composer, updateChangedFlags(flagsOrIndex or 1))
            // flagsOrIndex is the item index here, so the flags are built from the constant 1
            // alone; variant 5 does the same.
            3 -> (first as LazyListItemProviderImpl).Item(flagsOrIndex, second, composer, updateChangedFlags(1))
            4 -> {
                val changed = p2 as Int
                // Example: changed 2 gives (2 and 3) = 2, so the first argument is false and
                // shouldExecute may skip to the group end. Changed 0 or 3 makes it true.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    (first as LazyLayoutItemProvider).Item(flagsOrIndex, second, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> (first as PagerLazyLayoutItemProvider).Item(flagsOrIndex, second, composer, updateChangedFlags(1))
            6 -> CompositionLocalProvider(
                first as Array<ProvidedValue<*>>,
                second as ComposableLambdaImpl,
                composer,
                updateChangedFlags(flagsOrIndex or 1),
            )
            7 -> CompositionLocalProvider(
                first as ProvidedValue<*>,
                second as Function2<*, *, *>,
                composer,
                updateChangedFlags(flagsOrIndex or 1),
            )
            // Here the lowest bit is set after updateChangedFlags rather than before it, unlike
            // the other branches.
            8 -> (first as ComposableLambdaImpl).invoke(second, composer, updateChangedFlags(flagsOrIndex) or 1)
            else -> SubcomposeLayout(
                second as Modifier,
                first as Function2<*, *, *>,
                composer,
                updateChangedFlags(flagsOrIndex or 1),
            )
        }
        // Each branch's result is discarded, so invoke returns Unit for every variant.
        return Unit
    }
}
