/*
 * Breaks ties left by an earlier semantics node ordering using each node's layout node: lower
 * zIndex comes first, then lower placeOrder when the zIndex values are equal too.
 */
package com.melrovel.app.ui

import androidx.compose.ui.semantics.SemanticsNode
import java.util.Comparator

class LayoutOrderThenByComparator(
    private val previous: Comparator<SemanticsNode>
) : Comparator<SemanticsNode> {
    override fun compare(a: SemanticsNode, b: SemanticsNode): Int {
        val primarySort = previous.compare(a, b)
        if (primarySort != 0) {
            return primarySort
        }
        val nodeA = a.layoutNode
        val nodeB = b.layoutNode
        if (nodeA.zIndex != nodeB.zIndex) {
            return nodeA.zIndex.compareTo(nodeB.zIndex)
        }
        return nodeA.placeOrder.compareTo(nodeB.placeOrder)
    }
}
