/*
 * Stores every argument of one HuntSheet call. When invoked with a composer, it calls HuntSheet
 * again with those same values. Only the first argument, the composer, is used.
 */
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
    @JvmField val locationOff: Boolean,
    @JvmField val staleReports: Boolean,
    @JvmField val offset: Long,
    @JvmField val onTagPrey: Function0<*>,
    @JvmField val onPause: Function0<*>,
    @JvmField val onResume: Function0<*>,
    @JvmField val onEnd: Function0<*>,
    @JvmField val onReviewTag: Function0<*>,
    @JvmField val onReviewDispute: Function0<*>,
    @JvmField val onEnableLocation: Function0<*>,
    changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Any? {
        val composer = first as GapComposer
        // The flags are produced by Updater.updateChangedFlags(1) on each call instead of being
        // read from the stored fields.
        val updateChangedFlags = Updater.updateChangedFlags(1)
        // The arguments follow HuntSheet's order rather than the field order. offset comes after
        // the two report flags, and the composer and flags come last.
        RoomScreenKt.HuntSheet(roomState, match, member, ui, viewModel, isHunter, isRunner, actionsEnabled,
            isHuntmaster, locationOff, staleReports, offset, onTagPrey, onPause,
            onResume, onEnd, onReviewTag, onReviewDispute, onEnableLocation, composer,
            updateChangedFlags)
        return Unit
    }
}
