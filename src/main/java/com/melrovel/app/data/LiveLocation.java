package com.melrovel.app.data;

import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;
import kotlinx.coroutines.flow.StateFlowKt;

/** The current live location, held in a state flow; {@link #current} is its read-only view. */
public abstract class LiveLocation {
    /**
     * Writers update this flow, and readers use the read-only view below.
     */
    public static final StateFlowImpl _current;
    public static final ReadonlyStateFlow current;

    static {
        // The flow starts at null, so collectors must handle null until the first value is set.
        StateFlowImpl MutableStateFlow = StateFlowKt.MutableStateFlow(null);
        _current = MutableStateFlow;
        current = new ReadonlyStateFlow(MutableStateFlow);
    }
}
