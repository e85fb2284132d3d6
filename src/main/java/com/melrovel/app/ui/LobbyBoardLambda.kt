@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_SUPER_CLASS")
/*
 * Keeps the arguments of one LobbyBoard call and repeats that call, with the same values in the
 * same order, whenever it is invoked with a composer.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

class LobbyBoardLambda(
    private val name: String,
    private val count: Int,
    private val limit: Int,
    private val modifier: Modifier,
    private val subtitle: String,
    private val onClick: () -> Unit
) : Function2<GapComposer, Int, Unit> {
    override fun invoke(composer: GapComposer, changed: Int) {
        // Flags come from the constant 1, and changed is not consulted.
        val version = Updater.updateChangedFlags(1)
        LobbyBoard(
            name,
            count,
            limit,
            modifier,
            subtitle,
            onClick,
            composer,
            version
        )
    }
}
