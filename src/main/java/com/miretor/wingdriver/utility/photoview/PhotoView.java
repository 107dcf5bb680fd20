/*
 * Keeps the zoom as one Matrix plus a scale float that tracks the matrix's scale. Gestures change
 * the matrix, and applyZoom copies its scale and translation onto the view's own scale and
 * translation properties, so the whole view moves rather than the drawable inside it. Panning
 * works only above 1x, and any zoom at or below 1x resets the matrix.
 */
package com.miretor.wingdriver.utility.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView the user can zoom with two fingers (1x to 4x), pan while zoomed, and reset with a
 * double tap.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so scale stays within 1 to 4: at scale 3 a pinch factor of 2
                // becomes min(2, 4/3) = 1.333, giving 4; at scale 1.5 a factor of 0.5 becomes
                // max(0.667, 0.5) = 0.667, giving 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scaling about the focus point keeps the spot between the fingers in place.
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // The scroll distances are old minus new position, so negating them moves the
                    // picture with the finger.
                    zoom.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                zoom.reset();
                applyZoom();
                return true;
            }
        });
    }

    private void applyZoom() {
        // Catches a scale at or below 1, including float drift after clamped pinches, and drops
        // any leftover pan.
        if (scale <= 1f) {
            scale = 1f;
            zoom.reset();
        }
        // The zoom is applied to the whole view, on top of the placement it gives the picture.
        float[] values = new float[9];
        zoom.getValues(values);
        // A top-left pivot matches the matrix's origin, so its translation values apply to the
        // view as they are.
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the view keeps the gesture, so a surrounding pager does not swipe away.
        if (getParent() != null) {
            // Back at 1x the parent may intercept again, so a pager can swipe.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }
}
