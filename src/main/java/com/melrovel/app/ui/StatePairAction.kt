/*
 * Writes two shared states from one callback argument, with id choosing the rule: store text and
 * set the second state to room, turn a permission result into granted and denied flags, or store
 * coordinate text and its parsed number.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.MutableState

// Several one-argument lambdas merged into one class; id selects the body that runs.
class StatePairAction(
  val primaryState: MutableState<Any?>,
  val secondaryState: MutableState<Any?>,
  val id: Byte,
) : Function1<Any?, Any?> {

  override fun invoke(p1: Any?): Any? {
    val secondary = secondaryState
    val primary = primaryState
    when (id.toInt()) {
      0 -> {
        val text = p1 as String
        primary.value = text
        secondary.value = "room"
      }
      1 -> {
        val permissions = p1 as Map<*, *>
        val fine = permissions["android.permission.ACCESS_FINE_LOCATION"]
        // A missing or non-true entry counts as not granted. For example, fine false and coarse
        // true gives primary true and secondary false.
        primary.value = fine == true || permissions["android.permission.ACCESS_COARSE_LOCATION"] == true
        secondary.value = !(primary.value as Boolean)
      }
      2 -> {
        val text = p1 as String
        primary.value = BoardText.coordinate(text)
        // Parses the stored text. If it is not a number, such as "-", secondary keeps its previous
        // value.
        val number = (primary.value as String).toDoubleOrNull()
        if (number != null) {
          secondary.value = number
        }
      }
      else -> {
        // Same rule as id 2, used for any other id.
        val text = p1 as String
        primary.value = BoardText.coordinate(text)
        val number = (primary.value as String).toDoubleOrNull()
        if (number != null) {
          secondary.value = number
        }
      }
    }
    return Unit
  }
}
