/*
 * Last tie-breaker for semantics nodes: when the earlier comparator returns 0, nodes are ordered
 * by ascending id, so two nodes with distinct ids never tie.
 */
package com.melrovel.app.ui

import androidx.compose.ui.semantics.SemanticsNode
import java.util.Comparator

class IdThenByComparator(
    private val previous: Comparator<SemanticsNode>
) : Comparator<SemanticsNode> {
    override fun compare(a: SemanticsNode, b: SemanticsNode): Int {
        val primarySort = previous.compare(a, b)
        if (primarySort != 0) {
            return primarySort
        }
        return compareValues(a.id, b.id)
    }
}
