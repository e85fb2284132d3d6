package com.melrovel.app.ui.theme;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import com.melrovel.app.ui.AppRootKtExternalSyntheticLambda0;

public abstract class MasterThemeKt {
    /**
     * The lambda supplies the default when no provider sits above.
     */
    public static final StaticProvidableCompositionLocal LocalMasterTheme = new StaticProvidableCompositionLocal(new AppRootKtExternalSyntheticLambda0((byte) 13));
}
