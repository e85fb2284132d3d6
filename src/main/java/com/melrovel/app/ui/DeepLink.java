package com.melrovel.app.ui;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Holds a code received through a deep link until it is consumed;
 * [pendingCode] is null while nothing is pending.
 */
public abstract class DeepLink {
    /**
     * Starts null, meaning nothing is pending; only this flow can be written.
     */
    public static final MutableStateFlow _pendingCode = StateFlowKt.MutableStateFlow(null);
    /**
     * Read-only view of the same state for consumers.
     */
    public static final StateFlow pendingCode = FlowKt.asStateFlow(_pendingCode);
}
