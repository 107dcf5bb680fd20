/*
 * Draws a gray handle, 8dp wide and 48dp high, inside a FrameLayout placed beside the list. It
 * works in two directions: list scrolling moves the handle by the scroll offset's share of the
 * range, and touching the frame moves the handle and jumps the list to a row. The handle's
 * selected state marks a drag, during which scroll updates are muted. Touches do nothing special
 * until setRecyclerView is called; attachRecyclerView and attachRecycler are other names for it.
 */
package com.miretor.wingdriver.utility.recyclerview.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.utility.UiUtils;

/**
 * Draggable handle beside a RecyclerView: it follows the list's scroll position, and dragging it
 * scrolls the list to the matching row.
 */
public class RecyclerViewFastScroller extends FrameLayout {
    private final View handle;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // While dragging, scroll events come from our own scrollToPosition; ignoring them
            // keeps the handle under the finger.
            if (!handle.isSelected()) {
                updateHandlePosition();
            }
        }
    };

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        handle = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.GRAY);
        shape.setCornerRadius(UiUtils.dpToPx(context, 4f));
        handle.setBackground(shape);
        addView(handle, new LayoutParams(UiUtils.dpToPx(context, 8f), UiUtils.dpToPx(context, 48f)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaching from the previous list means only one list moves the handle.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void attachRecycler(RecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    private void updateHandlePosition() {
        // Example: content 5000 px in a 1000 px viewport gives a range of 4000; offset 2000 gives
        // 0.5, and in a 600 px frame with a 100 px handle the handle goes to y 250. When the
        // content fits, the range is 0 or less and the handle stays at the top.
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float proportion = range <= 0 ? 0f : (float) recyclerView.computeVerticalScrollOffset() / range;
        handle.setY(proportion * (getHeight() - handle.getHeight()));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press left of the handle is not consumed, so the rest of that gesture is not
                // delivered here.
                if (event.getX() < handle.getX() - handle.getPaddingLeft()) {
                    return false;
                }
                handle.setSelected(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Measured against the whole frame height and clamped to 0 to 1: in a 600 px
                // frame, y 300 gives 0.5, which with 40 items scrolls to row 20.
                float proportion = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                handle.setY(proportion * (getHeight() - handle.getHeight()));
                int count = recyclerView.getAdapter().getItemCount();
                // At the very bottom the proportion is 1, so 40 items would give row 40; min keeps
                // it at the last row, 39.
                recyclerView.scrollToPosition(Math.min(count - 1, (int) (proportion * count)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing lets list scrolling move the handle again.
                handle.setSelected(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
