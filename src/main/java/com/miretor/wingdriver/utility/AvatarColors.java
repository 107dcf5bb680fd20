/*
 * Single-colour enum; the hex string is parsed once when the enum loads, and getColor returns that
 * ARGB int.
 */
package com.miretor.wingdriver.utility;

import android.graphics.Color;

/**
 * Background colours of letter avatars.
 */
public enum AvatarColors {
    DEFAULT(Color.parseColor("#78909C"));

    private final int color;

    AvatarColors(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
