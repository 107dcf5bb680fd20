/*
 * Image view that, when created from XML through the two-argument constructor, uses any content
 * description as its tooltip. The three-argument constructor sets no tooltip.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ForegroundImageView extends AppCompatImageView {
    public ForegroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        if (getContentDescription() != null) {
            androidx.appcompat.widget.TooltipCompat.setTooltipText(this, getContentDescription());
        }
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
