package com.miretor.wingdriver.utility;

import android.view.View;
import android.widget.TimePicker;

/**
 * Visibility and state switches for views. setGone/setHidden/setViewVisible take "hide it" (GONE),
 * setVisible/setVisibility/toggleProgress take "show it" (otherwise GONE), setInvisible keeps the space
 * (INVISIBLE).
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setHidden(View view, boolean hidden) {
        setGone(view, hidden);
    }

    public static void setVisible(View view, boolean visible) {
        setGone(view, !visible);
    }

    /**
     * Takes "hide it", as setGone: its caller (FailedOrdersReasonDialog) hides the cancel button when none is
     * asked for and shows Save for all orders or the last one, Next order by order.
     */
    public static void setViewVisible(View view, boolean gone) {
        setGone(view, gone);
    }

    public static void setVisibility(View view, boolean visible) {
        setGone(view, !visible);
    }

    public static void toggleProgress(View progressView, boolean show) {
        setGone(progressView, !show);
    }

    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /**
     * Locks the view (true) until its work is done, then unlocks it (false): the multi-piece
     * scan's done button is locked at "0 scanned" and unlocked when every piece is scanned.
     */
    public static void toggleState(View view, boolean locked) {
        view.setEnabled(!locked);
    }

    public static void setupTimePicker(TimePicker timePicker, boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
    }
}
