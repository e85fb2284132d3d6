@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Keeps the team name, member list, member, flag and click handler of one TeamColumn call and
 * repeats that call with any composer it is given.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import com.melrovel.app.data.MemberDto

class TeamColumnLambda(
    private val team: String,
    private val members: ArrayList<MemberDto>,
    private val me: MemberDto,
    private val busy: Boolean,
    private val onPick: (String) -> Unit
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // Uses the constant 7 for the flags, where the dock, board and sheet holders use 1.
        val version = Updater.updateChangedFlags(7)
        TeamColumn(
            team,
            members,
            me,
            busy,
            onPick,
            composer,
            version
        )
    }
}
