/*
 * Restarts PagerTabIndicator with the captured pager state and tab list, taking the Composer from
 * p1 and never reading p2.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recomposes [PagerTabIndicator] with the captured pager state and tabs. */
class PagerTabIndicatorContent(
    private val state: DefaultPagerState,
    private val tabs: List<*>,
    private val changed: Int,
    private val variant: Byte,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        // Sets the lowest bit before updateChangedFlags; for example, changed 6 becomes 7.
        val flags = changed or 1
        when (variant.toInt()) {
            0 -> PagerTabIndicator(state, tabs, composer, updateChangedFlags(flags))
            else -> PagerTabIndicator(state, tabs, composer, updateChangedFlags(flags))
        }
        return Unit
    }
}
