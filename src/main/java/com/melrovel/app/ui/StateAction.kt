/*
 * Runs one of several zero-argument bodies over a single MutableState, picked by classId. Most
 * branches write a fixed value (a string such as "settings", "roles", "home" or "open", or a
 * Boolean) and return Unit, and two flip a Boolean. The rest read the state and return something
 * built from it, such as lazy list content, a layout item provider or layout coordinates. The
 * secondary constructor accepts a star-projected state and any Number, narrowing the number with
 * toByte.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

// Lambdas over a single MutableState; classId selects the body.
class StateAction(private val state: MutableState<Any?>, private val classId: Byte) : () -> Any? {
    /** For callers that hold the state under a star-projected type. */
    @Suppress("UNCHECKED_CAST")
    constructor(state: MutableState<*>, classId: Number) : this(state as MutableState<Any?>, classId.toByte())

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Any classId outside 0 to 28 falls through to the else branch and writes "open"; since
        // the secondary constructor narrows with toByte, an Int of 300 arrives as 44.
        when (classId.toInt()) {
            0 -> {
                state.value = "settings"
                return Unit
            }
            1 -> {
                // Wraps the list content lambda held in the state in a new LazyListIntervalContent
                // on every call.
                return LazyListIntervalContent(state.value as LazyListScope.() -> Unit)
            }
            2 -> {
                // The state holds a factory, which is invoked on each call and its result cast, so
                // nothing is cached here.
                return (state.value as Function0<*>).invoke() as LazyLayoutItemProvider
            }
            3 -> {
                // Fails with an exception unless the state holds a non-null Boolean.
                return state.value as Boolean
            }
            4 -> {
                // Throws IllegalStateException with this message when no coordinates are stored
                // yet; branch 7 below returns null instead.
                return checkNotNull(state.value as LayoutCoordinates?) { "Required value was null." }
            }
            5 -> {
                return checkNotNull(state.value as LayoutCoordinates?) { "Required value was null." }
            }
            6 -> {
                return checkNotNull(state.value as LayoutCoordinates?) { "Required value was null." }
            }
            7 -> {
                return state.value as LayoutCoordinates?
            }
            8 -> {
                state.value = false
                return Unit
            }
            9 -> {
                state.value = "roles"
                return Unit
            }
            10 -> {
                state.value = "home"
                return Unit
            }
            11 -> {
                state.value = "home"
                return Unit
            }
            12 -> {
                state.value = "home"
                return Unit
            }
            13 -> {
                // Reads before it writes, so a null or non-Boolean value fails the cast before
                // anything is stored.
                state.value = !(state.value as Boolean)
                return Unit
            }
            14 -> {
                state.value = true
                return Unit
            }
            15 -> {
                state.value = true
                return Unit
            }
            16 -> {
                state.value = true
                return Unit
            }
            17 -> {
                state.value = true
                return Unit
            }
            18 -> {
                state.value = true
                return Unit
            }
            19 -> {
                state.value = false
                return Unit
            }
            20 -> {
                state.value = false
                return Unit
            }
            21 -> {
                state.value = true
                return Unit
            }
            22 -> {
                state.value = !(state.value as Boolean)
                return Unit
            }
            23 -> {
                state.value = false
                return Unit
            }
            24 -> {
                state.value = false
                return Unit
            }
            25 -> {
                state.value = false
                return Unit
            }
            26 -> {
                state.value = false
                return Unit
            }
            27 -> {
                state.value = false
                return Unit
            }
            28 -> {
                state.value = false
                return Unit
            }
            else -> {
                state.value = "open"
                return Unit
            }
        }
    }
}
