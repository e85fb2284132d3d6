@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Keeps the room state, member, flag, click handler and modifier of one TeamSheet call and repeats
 * that call unchanged whenever a composer is supplied.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState

class TeamSheetLambda(
    private val state: RoomState,
    private val me: MemberDto,
    private val busy: Boolean,
    private val onPick: (String) -> Unit,
    private val modifier: Modifier
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // Flags come from the constant 1 no matter what changed holds.
        val version = Updater.updateChangedFlags(1)
        TeamSheet(
            state,
            me,
            busy,
            onPick,
            modifier,
            composer,
            version
        )
    }
}
