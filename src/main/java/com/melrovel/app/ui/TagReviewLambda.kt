/*
 * Supplies four composable bodies from one Function3 class, chosen by classId. Values 0 and 1 are
 * lazy-list items that show the waiting card for a pending tag or a pending dispute. Value 2 and
 * any other value are column contents with a confirm button above a reject or a dispute button.
 * Each body casts its three arguments to the scope, the GapComposer and the changed-bits Int, then
 * either composes or skips its whole group. Every click handler is built from model and kept in
 * the composer's remembered slots, so it is rebuilt only when model is a different instance or the
 * slot is still empty.
 */
package com.melrovel.app.ui

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melrovel.app.i18n.t

class TagReviewLambda(
    val model: RoomViewModel,
    val classId: Byte,
) : Function3<Any?, Any?, Any?, Any?> {
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Composer.Empty is the sentinel that rememberedValue returns for a slot never written, so
        // comparing by identity separates a first composition from a reuse.
        val policy = Composer.Empty
        when (classId.toInt()) {
            0 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                // The second argument is false only when the 0x11 bits of changed are exactly 16.
                // For example, changed = 0x10 gives 16 and false, while changed = 0x11 gives 17
                // and true. When shouldExecute returns false, skipToGroupEnd keeps the previous
                // output instead of composing again.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val changedInstance = composer.changedInstance(model)
                    var onReview = composer.rememberedValue()
                    // Rebuilding when changedInstance is true stops the callback from pointing at
                    // a RoomViewModel that has been replaced. Storing it with
                    // updateRememberedValue lets later recompositions reuse the same object
                    // instead of allocating one each time.
                    if (changedInstance || onReview === policy) {
                        // The reference is bound to model, names reviewPendingTag, and is handed
                        // on as a no-argument Unit callback.
                        onReview = ModelAction(0, model, RoomViewModel::class.java, "reviewPendingTag", "reviewPendingTag()V", 0, 26.toByte())
                        composer.updateRememberedValue(onReview)
                    }
                    @Suppress("UNCHECKED_CAST")
                    TagClaimWaitingCard(onReview as () -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val changedInstance = composer.changedInstance(model)
                    var onReview = composer.rememberedValue()
                    if (changedInstance || onReview === policy) {
                        // Same remember pattern as the pending-tag item, but the reference names
                        // reviewPendingDispute.
                        onReview = ModelAction(0, model, RoomViewModel::class.java, "reviewPendingDispute", "reviewPendingDispute()V", 0, 27.toByte())
                        composer.updateRememberedValue(onReview)
                    }
                    @Suppress("UNCHECKED_CAST")
                    DisputeWaitingCard(onReview as () -> Unit, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                p1 as ColumnScopeInstance
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Labels are resolved by t during composition, which is why the composer is
                    // passed along.
                    val confirmText = t("Confirm tag", composer)
                    // Each handler needs its own changedInstance check, because every
                    // rememberedValue call reads the next slot in order.
                    val changedInstance = composer.changedInstance(model)
                    var onConfirm = composer.rememberedValue()
                    if (changedInstance || onConfirm === policy) {
                        // Confirm and reject both use RoomActionLambda with the same model, but
                        // with second arguments 0 and 2, each in its own remembered slot.
                        onConfirm = RoomActionLambda(model, 0)
                        composer.updateRememberedValue(onConfirm)
                    }
                    @Suppress("UNCHECKED_CAST")
                    BoardButton(confirmText, onConfirm as () -> Unit, Modifier.fillMaxWidth(1.0f), null, false, false, null, composer, 384, 248)
                    // A 6 dp spacer separates the two full-width buttons.
                    Spacer(composer, Modifier.height(6.dp))
                    val rejectText = t("Reject", composer)
                    val modifier = Modifier.fillMaxWidth(1.0f)
                    val changedInstance1 = composer.changedInstance(model)
                    var onReject = composer.rememberedValue()
                    if (changedInstance1 || onReject === policy) {
                        onReject = RoomActionLambda(model, 2)
                        composer.updateRememberedValue(onReject)
                    }
                    // Reject gets the Destructive tone, while the confirm button passes null for
                    // its tone.
                    @Suppress("UNCHECKED_CAST")
                    BoardButton(rejectText, onReject as () -> Unit, modifier, BoardButtonTone.Destructive, false, false, null, composer, 3456, 240)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                p1 as ColumnScopeInstance
                val composer = p2 as GapComposer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val confirmText = t("Confirm", composer)
                    val changedInstance = composer.changedInstance(model)
                    var onConfirm = composer.rememberedValue()
                    if (changedInstance || onConfirm === policy) {
                        // In this column, confirm and dispute are references on model naming
                        // confirmIncomingTag and disputeIncomingTag, each remembered separately.
                        onConfirm = ModelAction(0, model, RoomViewModel::class.java, "confirmIncomingTag", "confirmIncomingTag()V", 0, 21.toByte())
                        composer.updateRememberedValue(onConfirm)
                    }
                    @Suppress("UNCHECKED_CAST")
                    BoardButton(confirmText, onConfirm as () -> Unit, Modifier.fillMaxWidth(1.0f), null, false, false, null, composer, 384, 248)
                    Spacer(composer, Modifier.height(6.dp))
                    val disputeText = t("Dispute", composer)
                    val changedInstance1 = composer.changedInstance(model)
                    var onDispute = composer.rememberedValue()
                    if (changedInstance1 || onDispute === policy) {
                        onDispute = ModelAction(0, model, RoomViewModel::class.java, "disputeIncomingTag", "disputeIncomingTag()V", 0, 22.toByte())
                        composer.updateRememberedValue(onDispute)
                    }
                    val modifier = Modifier.fillMaxWidth(1.0f)
                    // Dispute gets the Outline tone, while Confirm passes null.
                    @Suppress("UNCHECKED_CAST")
                    BoardButton(disputeText, onDispute as () -> Unit, modifier, BoardButtonTone.Outline, false, false, null, composer, 3456, 240)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
