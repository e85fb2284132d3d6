package com.melrovel.app.ui.theme;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import com.melrovel.app.ui.AppRootKtExternalSyntheticLambda0;

public abstract class BoardTokensKt {
    /**
     * Static local: a new provided value recomposes everything beneath the provider.
     */
    public static final StaticProvidableCompositionLocal LocalBoardArabic = new StaticProvidableCompositionLocal(new AppRootKtExternalSyntheticLambda0((byte) 12));
}
