package com.melrovel.app.data;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The current live location, held in a state flow; {@link #current} is its read-only view. */
public abstract class LiveLocation {
    /**
     * Writers update this flow, and readers use the read-only view below.
     */
    public static final MutableStateFlow _current;
    public static final StateFlow current;

    static {
        // The flow starts at null, so collectors must handle null until the first value is set.
        MutableStateFlow flow = StateFlowKt.MutableStateFlow(null);
        _current = flow;
        current = FlowKt.asStateFlow(flow);
    }
}
