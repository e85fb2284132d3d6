package com.melrovel.app.ui

import androidx.compose.runtime.GapComposer
import com.melrovel.app.data.MatchDto
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState

/** Recomposes the hunt sheet with the arguments it was first called with. */
class HuntSheetRecomposer(
    @JvmField val roomState: RoomState,
    @JvmField val match: MatchDto,
    @JvmField val member: MemberDto,
    @JvmField val ui: RoomUi,
    @JvmField val viewModel: RoomViewModel,
    @JvmField val isHunter: Boolean,
    @JvmField val isRunner: Boolean,
    @JvmField val actionsEnabled: Boolean,
    @JvmField val isHuntmaster: Boolean,
    @JvmField val showStatusHint: Boolean,
    @JvmField val showStatusWarning: Boolean,
    @JvmField val timeMillis: Long,
    @JvmField val onPrimaryAction: Function0<*>,
    @JvmField val onSecondaryAction: Function0<*>,
    @JvmField val onTertiaryAction: Function0<*>,
    @JvmField val onMenuAction: Function0<*>,
    @JvmField val onDetailPrimary: Function0<*>,
    @JvmField val onDetailSecondary: Function0<*>,
    @JvmField val onDetailTertiary: Function0<*>,
    changed: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Restart entry point. It calls HuntSheet again with the arguments stored at construction. The
     * changed value passed to the constructor is not used.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as GapComposer
        // Flag 1 forces HuntSheet to run its body instead of skipping on the stored arguments.
        val updateChangedFlags = Updater.updateChangedFlags(1)
        RoomScreenKt.HuntSheet(roomState, match, member, ui, viewModel, isHunter, isRunner, actionsEnabled,
            isHuntmaster, showStatusHint, showStatusWarning, timeMillis, onPrimaryAction, onSecondaryAction,
            onTertiaryAction, onMenuAction, onDetailPrimary, onDetailSecondary, onDetailTertiary, composer,
            updateChangedFlags)
        return Unit
    }
}
