@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Holds the arguments of one LobbyDock call and repeats that call with whatever composer it is
 * given, so the dock can be drawn again from this object alone.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState

class LobbyDockLambda(
    private val state: RoomState,
    private val me: MemberDto,
    private val busy: Boolean,
    private val onToggleReady: () -> Unit,
    private val onStart: () -> Unit,
    private val modifier: Modifier
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // The flags come from the constant 1 rather than from changed, so every replay passes
        // LobbyDock the same value.
        val version = Updater.updateChangedFlags(1)
        LobbyDock(
            state,
            me,
            busy,
            onToggleReady,
            onStart,
            modifier,
            composer,
            version
        )
    }
}
