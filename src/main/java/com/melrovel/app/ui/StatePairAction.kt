package com.melrovel.app.ui

import androidx.compose.runtime.MutableState

// Several one-argument lambdas merged into one class; id selects the body that runs.
class StatePairAction(
  val primaryState: MutableState<Any?>,
  val secondaryState: MutableState<Any?>,
  val id: Byte,
) : Function1<Any?, Any?> {

  /**
   * id 0 stores the string and sets the second state to "room". id 1 marks permission as granted
   * if either the fine or coarse entry is true, and a missing key counts as not granted. The
   * second state always gets the opposite value.
   */
  override fun invoke(p1: Any?): Any? {
    val state = secondaryState
    val state1 = primaryState
    when (id.toInt()) {
      0 -> {
        val s = p1 as String
        state1.value = s
        state.value = "room"
      }
      1 -> {
        val permissions = p1 as Map<*, *>
        val fine = permissions["android.permission.ACCESS_FINE_LOCATION"]
        state1.value = fine == true || permissions["android.permission.ACCESS_COARSE_LOCATION"] == true
        state.value = !(state1.value as Boolean)
      }
      2 -> {
        val s = p1 as String
        // The text is stored even when it doesn't parse. For example, "12.5" updates the number to
        // 12.5, but "abc" keeps the previous number.
        state1.value = UStringsKt.coordinate(s)
        val number = (state1.value as String).toDoubleOrNull()
        if (number != null) {
          state.value = number
        }
      }
      else -> {
        val s = p1 as String
        state1.value = UStringsKt.coordinate(s)
        val number = (state1.value as String).toDoubleOrNull()
        if (number != null) {
          state.value = number
        }
      }
    }
    return Unit
  }
}
