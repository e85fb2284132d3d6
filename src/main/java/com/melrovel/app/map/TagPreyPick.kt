package com.melrovel.app.map

import androidx.compose.runtime.MutableState
import com.melrovel.app.data.MemberDto
import com.melrovel.app.ui.RoomViewModel

/**
 * A prey button of the tag sheet ("Who did you tag?"): kind 14 closes the sheet and sends the tag
 * claim for [member].
 */
class TagPreyPick(
    private val model: RoomViewModel,
    private val member: MemberDto,
    private val state: MutableState<*>,
    private val kind: Byte,
) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        (state as MutableState<Any?>).value = false
        model.requestTag(member.userId)
    }
}
