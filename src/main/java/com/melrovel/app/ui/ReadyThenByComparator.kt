/*
 * Among members that the earlier comparator ties, those with ready true come first, because b's
 * flag is compared against a's.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.MemberDto
import java.util.Comparator

class ReadyThenByComparator(
    private val previous: Comparator<MemberDto>
) : Comparator<MemberDto> {
    override fun compare(a: MemberDto, b: MemberDto): Int {
        val primarySort = previous.compare(a, b)
        if (primarySort != 0) {
            return primarySort
        }
        return compareValues(b.ready, a.ready)
    }
}
