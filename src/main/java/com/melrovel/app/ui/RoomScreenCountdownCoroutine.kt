/*
 * A suspend lambda with three behaviours chosen by id. Id 0 keeps a long state in step with a
 * deadline, waking near each whole second of remaining time. Id 1 runs a spring animation from 0
 * to a value taken from a packed velocity. Id 2 classifies text at a packed range. invoke calls
 * create, which builds a fresh instance with the same captured fields and stores the first
 * argument in createArgument, then runs invokeSuspend on it. For ids 1 and 2, suspended marks that the
 * suspending step has already started, so a resume only checks the result and finishes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS")

package com.melrovel.app.ui

import android.view.textclassifier.TextClassifier
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.Velocity
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class RoomScreenCountdownCoroutine : SuspendLambda, (Any?, Any?) -> Any? {  // ContinuationImpl, Function2
    private val id: Byte
    val deadline: Any?
    val secondsState: Any?
    val clockOffset: Long
    var createArgument: Any? = null
    var suspended: Boolean = false

    /**
     * This constructor is used for ids 0 and 1. The meaning of deadline and secondsState
     * depends on id.
     */
    constructor(target: Any?, offset: Long, argument: Any?, completion: Continuation<Any?>?, id: Byte) : super(2, completion) {
        this.id = id
        this.deadline = target
        this.clockOffset = offset
        this.secondsState = argument
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each invocation runs on its own new instance, so createArgument and suspended are never shared
        // between calls.
        return (create(p1, p2 as Continuation<*>) as RoomScreenCountdownCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val offset = clockOffset
        when (id.toInt()) {
            else -> {
                val state = secondsState as ParcelableSnapshotMutableLongState
                val endAt = deadline as Long?
                val scope = createArgument as CoroutineScope
                result.throwOnFailure()
                // A null deadline ends the coroutine at once and leaves the state untouched.
                if (endAt == null) return Unit
                while (scope.isActive) {
                    // offset is added to System.currentTimeMillis here and below, so endAt is
                    // compared against the adjusted clock.
                    val remaining = remainingSeconds(endAt, offset)
                    if (remaining != state.longValue) {
                        state.longValue = remaining
                    }
                    // Wake up on the next full second of the remaining time.
                    var left = endAt - (System.currentTimeMillis() + offset)
                    if (left < 0L) {
                        left = 0L
                    }
                    // Worked example: 3450 ms left gives rest 450, so the wait is 450 ms and the
                    // next wake lands at 3000 ms. Exactly 3000 ms left gives a wait of 1000 ms. A
                    // passed deadline also gives 1000 ms, so the loop keeps polling until
                    // cancelled.
                    var wait = 1000L
                    if (left != 0L) {
                        val rest = left % 1000L
                        if (rest > 0L) {
                            wait = rest
                        }
                    }
                    // The scope is saved back into createArgument before suspending, so the resumed frame
                    // can still test isActive.
                    createArgument = scope
                    suspended = true
                    val step: suspend () -> Unit = { delay(wait) }
                    // If the delay finishes without suspending, the loop continues on the same
                    // call.
                    if (step.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = when (id.toInt()) {
            else -> RoomScreenCountdownCoroutine(
                deadline as Long?, clockOffset, secondsState as ParcelableSnapshotMutableLongState,
                completion as Continuation<Any?>, 0.toByte()
            )
        }
        // The create argument becomes createArgument: the coroutine scope for id 0, the scroll scope for id
        // 1 and the TextClassifier for id 2.
        coroutine.createArgument = value
        return coroutine as Continuation<Unit>
    }
}
