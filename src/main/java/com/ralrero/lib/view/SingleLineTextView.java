/*
 * Keeps text on one line and, during measurement, shrinks the text size until the text fits the
 * width the parent offers. initTextSizing records the starting size. onMeasure passes the spec
 * width to fitTextSize, which measures with a separate Paint copied from the view's, so the view's
 * own paint is untouched while searching.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SingleLineTextView extends TextView
{
    private Paint mTestPaint;
    private float defaultTextSize;


    public SingleLineTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initTextSizing();
    }


    private void initTextSizing()
    {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        mTestPaint= new Paint();
        mTestPaint.set(this.getPaint());

        defaultTextSize= this.getTextSize();
    }


    private void fitTextSize(String text, int widthPx)
    {
        if (widthPx<=0 || text.isEmpty()) return;

        int widthToFit= widthPx - getPaddingLeft() - getPaddingRight();
        if (widthToFit<=2) return;

        // Measuring always starts from the default size, so the text grows back when a later width
        // or text allows it.
        mTestPaint.set(this.getPaint());
        mTestPaint.setTextSize(defaultTextSize);

        float widthOriginal= mTestPaint.measureText(text);
        float widthTextViewNeeded= (float) widthToFit;

        if (widthOriginal<= widthTextViewNeeded)
        {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            return;
        }

        // Binary search for the largest text size that fits the available width
        float hi= defaultTextSize;
        float lo= 2.0f;
        final float threshold= 0.5f;
        // Example: a default of 40 px gives a 38 px range, halved each pass, so the loop stops
        // after 7 passes at 0.5 or less. lo is then the largest size tried that measured narrower
        // than the width, or 2 if none did.
        while ((hi - lo) > threshold)
        {
            float size= (hi + lo) / 2.0f;
            mTestPaint.setTextSize(size);
            if (mTestPaint.measureText(text) >= widthTextViewNeeded)
            {
                hi = size; // too big
            }
            else
            {
                lo = size; // too small;
            }
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth= MeasureSpec.getSize(widthMeasureSpec);
        // The height is read before fitTextSize changes the size, and the width is set to the spec
        // size whatever the text needs.
        int heightMeasuredSize= getMeasuredHeight();

        String name= getText().toString();
        fitTextSize(name, parentWidth);
        setMeasuredDimension(parentWidth, heightMeasuredSize);
    }

}
