package com.melrovel.app.map;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.melrovel.app.ui.AppRootKt$$ExternalSyntheticLambda5;

/**
 * Holds fixed composable lambdas and a colour matrix.
 */
public abstract class DarkPaletteKt {
    public static final ComposableLambdaImpl _lambda$_2007414135 = new ComposableLambdaImpl(-2007414135, false, new AppRootKt$$ExternalSyntheticLambda5((byte) 24));

    public static final ComposableLambdaImpl _lambda$_1355646094 = new ComposableLambdaImpl(-1355646094, false, new AppRootKt$$ExternalSyntheticLambda5((byte) 25));

    public static final ComposableLambdaImpl _lambda$_582604143 = new ComposableLambdaImpl(-582604143, false, new AppRootKt$$ExternalSyntheticLambda5((byte) 26));

    /**
     * Twenty values, read as four rows of five. The last row passes alpha through unchanged.
     */
    public static final float[] DARK_TILE_MATRIX = new float[]{-0.09867F, -0.19371F, -0.03762F, 0.0F, 86.7F, -0.25714F, -0.50482F, -0.09804F, 0.0F, 229.5F, -0.2691F, -0.5283F, -0.1026F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};

}
