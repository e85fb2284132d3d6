/*
 * Orders members with isAdmin true ahead of those with false by comparing b's flag against a's;
 * equal flags return 0, which leaves the order to a then-by comparator.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.MemberDto
import java.util.Comparator

class AdminDescendingComparator : Comparator<MemberDto> {
    override fun compare(a: MemberDto, b: MemberDto): Int {
        return compareValues(b.isAdmin, a.isAdmin)
    }
}
