/*
 * Button that applies the Roboto-Regular asset font through FontUtils as soon as it is built from
 * XML, skipping the font in the layout editor's edit mode.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class FontButton extends AppCompatButton {
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    private void applyFont() {
        if (isInEditMode()) return;
        FontUtils.applyFont("fonts/Roboto-Regular.ttf", this);
    }
}
