/*
 * Chains onto an earlier member ordering and compares usernames only when that ordering reports a
 * tie.
 */
package com.melrovel.app.ui

import com.melrovel.app.data.MemberDto
import java.util.Comparator
import java.util.Locale

class UsernameThenByComparator(
    private val previous: Comparator<MemberDto>
) : Comparator<MemberDto> {
    override fun compare(a: MemberDto, b: MemberDto): Int {
        val primarySort = previous.compare(a, b)
        if (primarySort != 0) {
            return primarySort
        }
        // Lowercasing with Locale.ROOT puts "bob" before "Carol" under every device locale, and
        // names that are equal after lowercasing tie at 0.
        val nameA = a.username.lowercase(Locale.ROOT)
        val nameB = b.username.lowercase(Locale.ROOT)
        return compareValues(nameA, nameB)
    }
}
