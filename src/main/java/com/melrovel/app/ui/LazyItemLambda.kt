@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Runs the wrapped composable lambda as the body of a lazy-list item, or skips the group according
 * to the changed bits; both classId values take the same path.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl

class LazyItemLambda(
    val impl: ComposableLambdaImpl,
    val classId: Byte,
) : Function3<Any?, Any?, Any?, Any?> {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        p1 as LazyItemScopeImpl
        val composer = p2 as GapComposer
        val changed = p3 as Int
        val skipBits = changed and 0x11
        when (classId.toInt()) {
            0 -> {
                if (composer.shouldExecute(changed and 1, skipBits != 16)) {
                    // impl receives the composer and a fixed value of 6, not this item's changed
                    // bits.
                    impl.invoke(composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                if (composer.shouldExecute(changed and 1, skipBits != 16)) {
                    impl.invoke(composer, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
