/*
 * Declares a static composition local whose default comes from InitialValue until an ancestor
 * provides another value.
 */
package com.melrovel.app.ui.theme;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import com.melrovel.app.ui.InitialValue;

public abstract class MasterThemeKt {
    public static final StaticProvidableCompositionLocal LocalMasterTheme = new StaticProvidableCompositionLocal(new InitialValue((byte) 13));
}
