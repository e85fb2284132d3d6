/*
 * Pairs a drawing path with a horizontal offset as an immutable value, comparing the offset by
 * value and the path by object identity.
 */
package com.melrovel.app.ui;

import androidx.compose.ui.graphics.AndroidPath;

public final class BrandGlyph {
    public final float translateX;
    public final AndroidPath path;

    public BrandGlyph(float translateX, AndroidPath path) {
        this.translateX = translateX;
        this.path = path;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BrandGlyph)) {
            return false;
        }
        BrandGlyph that = (BrandGlyph)other;
        // Float.compare counts NaN as equal to itself and tells 0.0 from -0.0, which agrees with
        // Float.hashCode below.
        if (Float.compare(this.translateX, that.translateX) != 0) {
            return false;
        }
        // Two glyphs built from separate but identical paths are unequal here, because only the
        // same path object matches.
        return this.path == that.path;
    }

    public final int hashCode() {
        int result = Float.hashCode(this.translateX);
        return result * 31 + this.path.hashCode();
    }

    public final String toString() {
        return "BrandGlyph(translateX=" + this.translateX + ", path=" + this.path + ")";
    }
}
