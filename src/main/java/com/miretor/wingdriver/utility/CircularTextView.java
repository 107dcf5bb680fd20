package com.miretor.wingdriver.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn on a filled circle, e.g. the index badge of an order row. The circle colour is
 * set with setSolidColor; until then no circle is drawn.
 */
public class CircularTextView extends AppCompatTextView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasSolidColor;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolidColor(int color) {
        circlePaint.setColor(color);
        hasSolidColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasSolidColor) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
