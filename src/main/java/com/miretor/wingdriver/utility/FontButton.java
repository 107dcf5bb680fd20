package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.e_2;

public class FontButton extends e_2 {
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        // No font is applied in the layout editor preview.
        if (isInEditMode()) return;
        FontUtils.applyFont("fonts/Roboto-Regular.ttf", this);
    }
}
