/*
 * Builds the click actions for a room's phase card and renders RoomScreenKt.PhaseCard with them
 * when Compose runs this content lambda. It works out admin status from the member and takes the
 * busy flag from the room UI state. It then fetches five callbacks from the composer's remembered
 * slots in a fixed order: start, rules, pause, resume and end. Callbacks bound to the view model
 * are rebuilt whenever the model instance changes, while those that toggle dialog state are built
 * only once.
 */
package com.melrovel.app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.MutableState
import com.melrovel.app.data.MemberDto
import com.melrovel.app.data.RoomState

public class PhaseCardItemLambda(
    @JvmField val roomState: RoomState,
    @JvmField val member: MemberDto?,
    @JvmField val roomUi: RoomUi,
    @JvmField val roomViewModel: RoomViewModel,
    @JvmField val rulesOpen: MutableState<Any?>,
    @JvmField val endOpen: MutableState<Any?>
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as GapComposer
        val flags = p2 as Int
        // The body runs only when the composer reports that it must execute; otherwise the branch
        // at the end skips the group and keeps the earlier output.
        if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
            val memberDto = member
            // A null member is treated as not an admin.
            val isAdmin = memberDto != null && memberDto.isAdmin
            val busy = roomUi.busy
            val model = roomViewModel
            val changedInstance = composer.changedInstance(model)
            // Each rememberedValue call reads the next slot in turn, so these five reads must keep
            // the same order on every recomposition, or a slot would return another action's
            // callback.
            var start = composer.rememberedValue()
            val empty = Composer.Companion.Empty
            if (changedInstance || start === empty) {
                val reference = ModelAction(0, model, RoomViewModel::class.java,
                    "startMatch", "startMatch()V", 0, 28.toByte())
                composer.updateRememberedValue(reference)
                start = reference
            }
            val onStart = start as Function0<*>
            var openRules = composer.rememberedValue()
            // This slot is not keyed on rulesOpen, so it is created only while empty.
            if (openRules === empty) {
                openRules = StateAction(rulesOpen, 14.toByte())
                composer.updateRememberedValue(openRules)
            }
            val onRules = openRules as Function0<*>
            val changedInstance1 = composer.changedInstance(model)
            var pause = composer.rememberedValue()
            if (changedInstance1 || pause === empty) {
                val reference = ModelAction(0, model, RoomViewModel::class.java,
                    "pauseMatch", "pauseMatch()V", 0, 29.toByte())
                composer.updateRememberedValue(reference)
                pause = reference
            }
            val onPause = pause as Function0<*>
            val changedInstance2 = composer.changedInstance(model)
            var resume = composer.rememberedValue()
            if (changedInstance2 || resume === empty) {
                resume = ResumeMatchReference(0, model, RoomViewModel::class.java, "resumeMatch",
                    "resumeMatch()V", 0, 1.toByte())
                composer.updateRememberedValue(resume)
            }
            val onResume = resume as Function0<*>
            var openEnd = composer.rememberedValue()
            // Like the rules action, this slot is filled once and never rebuilt when endOpen
            // changes.
            if (openEnd === empty) {
                openEnd = StateAction(endOpen, 15.toByte())
                composer.updateRememberedValue(openEnd)
            }
            val onEnd = openEnd as Function0<*>
            RoomScreenKt.PhaseCard(roomState, isAdmin, busy, onStart, onRules, onPause, onResume, onEnd,
                composer, 12607488)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
