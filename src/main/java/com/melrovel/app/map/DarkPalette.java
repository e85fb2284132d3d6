package com.melrovel.app.map;

/**
 * Holds the colour matrix of the dark map tiles.
 */
public abstract class DarkPalette {
    /**
     * Twenty values, read as four rows of five. The last row passes alpha through unchanged.
     */
    public static final float[] DARK_TILE_MATRIX = new float[]{-0.09867F, -0.19371F, -0.03762F, 0.0F, 86.7F, -0.25714F, -0.50482F, -0.09804F, 0.0F, 229.5F, -0.2691F, -0.5283F, -0.1026F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};

}
