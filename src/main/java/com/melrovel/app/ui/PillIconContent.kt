/*
 * Restarts either a Pill or a material Icon drawn from a VectorPainter, using the same captured
 * label, tint and modifier. Each constructor fixes the variant. The icon field holds an
 * ImageVector for the Pill and a VectorPainter for the Icon, and invoke casts it back by variant.
 */
package com.melrovel.app.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorPainter

/** Recomposes [Pill] or a painter [Icon], selected by [variant]. */
class PillIconContent private constructor() : (Any?, Any?) -> Any? {
    private var variant: Byte = 0
    private var label: String = ""
    private var tint: Long = 0L
    private var modifier: Modifier = Modifier
    /**
     * Typed Any? so it can hold either icon kind; the cast in invoke fails if the variant and the
     * icon type disagree.
     */
    private var icon: Any? = null
    private var changedFlags: Int = 0

    constructor(label: String, tint: Long, modifier: Modifier, icon: ImageVector?, changed: Int) : this() {
        variant = 0
        this.label = label
        this.tint = tint
        this.modifier = modifier
        this.icon = icon
        this.changedFlags = changed
    }

    constructor(icon: VectorPainter, label: String, modifier: Modifier, tint: Long, changed: Int) : this() {
        variant = 1
        this.icon = icon
        this.label = label
        this.modifier = modifier
        this.tint = tint
        this.changedFlags = changed
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        when (variant.toInt()) {
            // Both branches set the lowest bit of changedFlags before updateChangedFlags, and the
            // Icon branch passes label as the content description.
            0 -> Pill(label, tint, modifier, icon as ImageVector?, composer, updateChangedFlags(changedFlags or 1))
            else -> Icon(icon as VectorPainter, label, modifier, tint, composer, updateChangedFlags(changedFlags or 1))
        }
        return Unit
    }
}
