/*
 * Turns the vertical offsets an AppBarLayout reports into three states and calls onStateChanged
 * only when the state changes. Subclasses implement onStateChanged, and the last state is kept in
 * mCurrentState between offset callbacks.
 */
package com.miretor.wingdriver.utility;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Tracks whether an {@code AppBarLayout} is expanded, collapsed or in between
 * and reports changes of that {@link State}.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so a first offset partway through scrolling produces no callback.
     */
    private State mCurrentState = State.IDLE;

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * An offset of 0 means fully expanded, and a magnitude at or beyond getTotalScrollRange means
     * collapsed (for example -300 with a range of 300). Anything in between, such as -150, is
     * IDLE.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }
}
