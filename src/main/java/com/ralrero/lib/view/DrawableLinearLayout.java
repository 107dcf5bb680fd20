/*
 * Freehand drawing surface that records touch movement as a chain of line segments. Each segment
 * is a Rect2 whose left/top is its start and right/bottom its end, and onDraw strokes every
 * segment with one shared Paint. A down event starts a segment, moves longer than the tolerance
 * close it and start the next, and an up event fixes the end of the last one. Drawing stops once
 * the list holds 2000 entries, and setScalingFactor scales the view and the stroke width together.
 */
package com.ralrero.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrero.lib.LogHelper;
import com.ralrero.lib.data.Rect2;

import java.util.ArrayList;

public class DrawableLinearLayout extends LinearLayout
{

    private static final String m_className= "DrawableLinearLayout";

    /**
     * Minimum distance in view pixels a move must cover from the current segment's start before it
     * is recorded.
     */
    private float m_TOLERANTDIST=          10.0f;
    private int m_MAXLINES =               2000;

    private float m_defaultWidthStroke=            2.0f;

    Paint strokePaint= new Paint();

    /**
     * Exposed directly by getLineSet, so changes a caller makes to it show up in the next draw.
     */
    ArrayList<Rect2> strokes= new ArrayList<>();

    private Context m_context;

    private float m_scalingFactor=1.0f;

    private boolean m_bShownMaxLinesReachedToast;
    private boolean m_bEditable;

    private static boolean bcapture=false;



    public DrawableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        m_context=context;

        initPaint();
    }



    private float distance(float x_one, float y_one, float x_two, float y_two)
    {
        float x= x_one-x_two;
        float y= y_one- y_two;
        return (float)Math.sqrt(x*x + y*y);
    }


    private void initPaint()
    {
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(m_defaultWidthStroke);
            strokePaint.setColor(Color.BLACK);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);

        // A fully transparent background still counts as a background, which lets this layout's
        // onDraw run.
        setBackgroundColor(Color.parseColor("#00FFFFFF"));

        m_bShownMaxLinesReachedToast= false;
        m_bEditable=true;
    }



    private void startNewLine(float x, float y, float x_raw, float y_raw)
    {
        if (strokes.size() >= m_MAXLINES)
        {
            if (!m_bShownMaxLinesReachedToast)
            {
                Toast.makeText(m_context, "Maximum drawing strokes reached", Toast.LENGTH_SHORT).show();
                m_bShownMaxLinesReachedToast = true;
            }
            LogHelper.logInfo(m_className, "triggerStartNewLine, MAX LINES reached, MAX=" + m_MAXLINES);
            return;
        }

        Rect viewRect= new Rect();
        getHitRect(viewRect);
        getGlobalVisibleRect(viewRect);
        // Raw screen coordinates are compared with the view's on-screen rectangle, so moves that
        // wander outside the view are dropped.
        if (viewRect.contains((int)x_raw,(int)y_raw))
        {
            // strokes is non-empty here because onTouchEvent only calls this for a move after a
            // down event has added an entry.
            Rect2 lastRectOnStack = strokes.get(strokes.size() - 1);
            float dist = distance(lastRectOnStack.left, lastRectOnStack.top, x, y);
            // Example: with the segment starting at (0,0), a move to (6,8) is 10 away, so the
            // segment ends at (6,8) and a new one starts there. A later move to (9,12) is only 5
            // away and is ignored.
            if (dist >= m_TOLERANTDIST)
            {
                lastRectOnStack.right = x;
                lastRectOnStack.bottom = y;

                strokes.add(new Rect2(x, y));
            }
        }
        else
        {
            LogHelper.logInfo(m_className, "triggerStartNewLine, touch outside view");
        }
    }



    public int getActualHeight()
    {
        // Layout height times the factor, e.g. 400 with factor 1.5 gives 600. setScaleX/Y leaves
        // the layout params unchanged, so the factor has to be applied here.
        return (int) (((LayoutParams)this.getLayoutParams()).height * m_scalingFactor);
    }

    public int getActualWidth()
    {
        return (int) (((LayoutParams)this.getLayoutParams()).width * m_scalingFactor);
    }


    public ArrayList<Rect2> getLineSet()
    {
        return strokes;
    }

    public int getLineSetSize()
    {
        return strokes.size();
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        for (Rect2 rect: strokes)
        {
            canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, strokePaint);
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!m_bEditable) return false;
        if (strokes.size() >= m_MAXLINES)
        {
            if (!m_bShownMaxLinesReachedToast)
            {
                Toast.makeText(m_context, "Maximum drawing strokes reached", Toast.LENGTH_SHORT).show();
                m_bShownMaxLinesReachedToast = true;
            }
            LogHelper.logInfo(m_className, "onTouchEvent, MAX LINES reached, MAX=" + m_MAXLINES);
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        float x_raw= event.getRawX();
        float y_raw= event.getRawY();

        // Returning true for the down event keeps the following move and up events coming to this
        // view.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            strokes.add(new Rect2(x, y));
            return true;
        } else
            if (event.getAction() == MotionEvent.ACTION_MOVE && strokes.size() > 0)
            {
                startNewLine(x, y, x_raw, y_raw);
                invalidate();
                return true;
            } else
                if (event.getAction() == MotionEvent.ACTION_UP && strokes.size() > 0)
                {
                    // The up point ends the last segment even when it is closer than the
                    // tolerance.
                    Rect2 endRectOnStack = strokes.get(strokes.size() - 1);
                    endRectOnStack.right = x;
                    endRectOnStack.bottom = y;
                    invalidate();
                    return true;
                }


        return false;
    }


    public void setEditable(boolean bEditable)
    {
        m_bEditable= bEditable;
    }


    public void setScalingFactor(float factor)
    {
        m_scalingFactor= factor;

        this.setScaleX(factor);
        this.setScaleY(m_scalingFactor);
        // Stroke width follows the scale: the default 2 times factor 3 gives 6, while factor 0.25
        // gives 0.5, which setStrokeWidth raises to 1.
        this.setStrokeWidth(m_defaultWidthStroke * m_scalingFactor);
    }


    public void setStrokeWidth(float width)
    {
        float min= 1.0f;
        float max= 10.0f;
        // Widths are clamped to the range 1 to 10 pixels.
        if (width< 1.0f)
        {
            width= min;
        }
        else
        if (width> 10.0f)
        {
            width= max;
        }

        strokePaint.setStrokeWidth(width);
    }

}
