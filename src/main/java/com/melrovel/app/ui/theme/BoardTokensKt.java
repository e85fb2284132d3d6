/*
 * Declares a static composition local whose default comes from InitialValue until an ancestor
 * provides another value.
 */
package com.melrovel.app.ui.theme;

import androidx.compose.runtime.StaticProvidableCompositionLocal;

import com.melrovel.app.ui.InitialValue;

public abstract class BoardTokensKt {
    public static final StaticProvidableCompositionLocal LocalBoardArabic = new StaticProvidableCompositionLocal(new InitialValue((byte) 12));
}
