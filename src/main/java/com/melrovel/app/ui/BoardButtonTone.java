/*
 * Gives each board button one of a fixed set of visual tones.
 */
package com.melrovel.app.ui;

public enum BoardButtonTone {
    Primary,
    Outline,
    Destructive
}
