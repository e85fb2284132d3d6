/*
 * Restarts one of two composables with arguments captured at construction. The first constructor
 * sets variant 0 for InfoRow, and the second sets variant 1 for HeadingText. The shared second
 * field holds a String for InfoRow and a TextStyle for HeadingText, and invoke casts it back
 * according to the variant.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/** Recomposes [InfoRow] or [HeadingText], selected by [variant]. */
class InfoRowContent private constructor() : (Any?, Any?) -> Any? {
    private var variant: Byte = 0
    private var label: String = ""
    /**
     * Holds a String under variant 0 and a TextStyle under variant 1; the casts in invoke rely on
     * that pairing.
     */
    private var second: Any? = null
    private var modifier: Modifier = Modifier
    private var changedFlags: Long = 0L

    constructor(label: String, value: String, modifier: Modifier, changedFlags: Long, changed: Int) : this() {
        variant = 0
        this.label = label
        second = value
        this.modifier = modifier
        this.changedFlags = changedFlags
    }

    constructor(label: String, modifier: Modifier, style: TextStyle, changedFlags: Long, changed: Int) : this() {
        variant = 1
        this.label = label
        this.modifier = modifier
        second = style
        this.changedFlags = changedFlags
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (variant.toInt()) {
            // Both branches build their flags from updateChangedFlags(1), and p2 is not read.
            0 -> InfoRow(label, second as String?, modifier, changedFlags, composer, updateChangedFlags(1))
            else -> HeadingText(label, modifier, second as TextStyle?, changedFlags, composer, updateChangedFlags(1))
        }
        return Unit
    }
}
