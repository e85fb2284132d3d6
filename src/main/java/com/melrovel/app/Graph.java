package com.melrovel.app;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.melrovel.app.ui.AppRootKt$$ExternalSyntheticLambda5;

/**
 * Holds one shared container in a static field. It stays null until something assigns it.
 */
public abstract class Graph {
    public static AppContainer container;

    public static final ComposableLambdaImpl _lambda$_1476468859;

    static {
        AppRootKt$$ExternalSyntheticLambda5 lambda = new AppRootKt$$ExternalSyntheticLambda5((byte) 23);
        // The key passed here is the same number that appears in the field name.
        _lambda$_1476468859 = new ComposableLambdaImpl(-1476468859, false, lambda);
    }
}
