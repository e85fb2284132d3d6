/*
 * Extension functions on Kotlin arrays for membership, lookup, copying, filling and list
 * conversion. Searches walk indices in order and stop at the first match. Copies and fills pass
 * their range to System.arraycopy or java.util.Arrays, so those calls keep the JDK's bounds checks
 * and exceptions. Both copyOfRange overloads call copyOfRangeToIndexCheck before copying.
 */
package kotlin.collections

public fun IntArray.contains(element: Int): Boolean {
    for (index in indices) {
        if (element == this[index]) {
            return true
        }
    }
    return false
}

/**
 * The number of elements copied is endIndex - startIndex. With startIndex 2 and endIndex 5, three
 * elements land at destination[destinationOffset] onward. The defaults copy the whole array to the
 * front of destination.
 */
public fun <T> Array<T?>.copyInto(destination: Array<T?>, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = this.size) {
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

public fun <T> Array<T?>.copyOfRange(fromIndex: Int, toIndex: Int): Array<T?> {
    copyOfRangeToIndexCheck(toIndex, this.size)
    return java.util.Arrays.copyOfRange(this, fromIndex, toIndex)
}

public fun <T> Array<T?>.fill(element: T?, fromIndex: Int = 0, toIndex: Int = this.size) {
    java.util.Arrays.fill(this, fromIndex, toIndex, element)
}

public fun <T : Any> Array<out T?>.filterNotNull(): List<T> {
    val list = ArrayList<T>()
    for (element in this) {
        if (element != null) {
            list.add(element)
        }
    }
    return list
}

/**
 * An empty array gives IntRange(0, -1), which is empty, so contains loops zero times and returns
 * false.
 */
public val IntArray.indices: IntRange
    get() = IntRange(0, this.size - 1)

public val LongArray.lastIndex: Int
    get() = this.size - 1

public fun <T> Array<out T?>.getOrNull(index: Int): T? {
    return if (index >= 0 && index < this.size) this[index] else null
}

/**
 * A null element is matched by identity and any other by equals. The first match wins, so
 * arrayOf(null, null).indexOf(null) is 0, and a miss gives -1.
 */
public fun <T> Array<T?>.indexOf(element: T?): Int {
    if (element == null) {
        for (index in this.indices) {
            if (element === this.get(index)) {
                return index
            }
        }
    } else {
        for (index in this.indices) {
            if (element == this.get(index)) {
                return index
            }
        }
    }
    return -1
}

/**
 * Arrays of two or more elements are copied into a new ArrayList. Sizes 0 and 1 take the emptyList
 * and listOf paths instead.
 */
public fun <T> Array<out T>.toList(): List<T> {
    return when (this.size) {
        0 -> emptyList()
        1 -> listOf(this.get(0))
        else -> ArrayList(ArrayAsCollection(this, isVarargs = false))
    }
}

public fun ByteArray.copyInto(destination: ByteArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

public fun IntArray.copyInto(destination: IntArray, destinationOffset: Int = 0, startIndex: Int = 0, endIndex: Int = this.size) {
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

public fun LongArray.copyInto(destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    java.lang.System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
}

public fun ByteArray.copyOfRange(fromIndex: Int, toIndex: Int): ByteArray {
    copyOfRangeToIndexCheck(toIndex, this.size)
    return java.util.Arrays.copyOfRange(this, fromIndex, toIndex)
}

public fun LongArray.fill(element: Long) {
    java.util.Arrays.fill(this, 0, this.size, element)
}
