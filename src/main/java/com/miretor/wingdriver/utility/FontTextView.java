package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView in the app's regular font, as FontButton is for buttons.
 */
public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No font is applied in the layout editor preview.
        if (!isInEditMode()) {
            FontUtils.applyFont("fonts/Roboto-Regular.ttf", this);
        }
    }
}
