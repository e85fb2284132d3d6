/*
 * Holds fixed sizes for board controls as plain float constants, set once when the class
 * initializes.
 */
package com.melrovel.app.ui.theme;

import androidx.compose.ui.unit.TextUnitKt;

/** Size and height constants, in dp. */
public abstract class BoardMetrics {
    public static final float buttonPrimaryHeight;
    public static final float buttonSecondaryHeight;
    public static final float inputHeight;
    public static final float codeCellHeight;
    public static final float codeCellGap;
    public static final float tagHeight;
    public static final float stateTagHeight;
    public static final float listRow;

    static {
        TextUnitKt.getSp(44);
        TextUnitKt.getSp(56);
        // These are raw floats, not Dp values, so callers convert them themselves; for example,
        // 56.0f means 56 dp.
        buttonPrimaryHeight = 56.0f;
        buttonSecondaryHeight = 48.0f;
        inputHeight = 52.0f;
        codeCellHeight = 56.0f;
        codeCellGap = 8.0f;
        tagHeight = 28.0f;
        // The state tag is 8 dp shorter than the regular tag (20 against 28).
        stateTagHeight = 20.0f;
        listRow = 56.0f;
    }
}
