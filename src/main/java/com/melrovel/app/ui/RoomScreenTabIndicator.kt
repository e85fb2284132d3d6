/*
 * Forwards a three-argument call to PagerTabIndicator with the held pager state, after casting the
 * arguments to a list, a composer and an int.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer

public class RoomScreenTabIndicator(
    public val state: DefaultPagerState,
    public val classId: Byte
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val list = p1 as List<*>
        val composer = p2 as GapComposer
        val changed = p3 as Int
        when (this.classId.toInt()) {
            // Both branches make the same call; for example, changed 5 shifts to 40, and masking
            // with 0x70 leaves 32.
            0 -> PagerTabIndicator(this.state, list, composer, (changed shl 3) and 0x70)
            else -> PagerTabIndicator(this.state, list, composer, (changed shl 3) and 0x70)
        }
        return Unit
    }
}
