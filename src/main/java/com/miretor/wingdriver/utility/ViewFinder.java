/*
 * Looks up views by id through one of two sources chosen at construction: a root View or a Window,
 * with an Activity handled through its window. findView delegates to that source and casts the
 * result to whatever view type the caller expects.
 */
package com.miretor.wingdriver.utility;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/**
 * Simple view finder
 */
public class ViewFinder {
    private final ViewSource wrapper;

    public ViewFinder(View rootView) {
        this.wrapper = new ViewFinder.ViewSourceView(rootView);
    }

    public ViewFinder(@NonNull Window window) {
        this.wrapper = new ViewFinder.WindowSource(window);
    }

    public ViewFinder(@NonNull Activity activity) {
        this(activity.getWindow());
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int id) {
        // The cast is unchecked, so a wrong expected type fails with ClassCastException where the
        // caller assigns the result, and an id not found yields null.
        return (V) this.wrapper.findView(id);
    }

    private interface ViewSource {
        View findView(@IdRes int id);
    }

    private static class WindowSource implements ViewSource {

        private final Window window;

        WindowSource(@NonNull Window window) {
            this.window = window;
        }

        @Override
        public View findView(@IdRes int id) {
            return window.findViewById(id);
        }
    }

    private static class ViewSourceView implements ViewSource {

        private final View view;

        ViewSourceView(View view) {
            this.view = view;
        }

        @Override
        public View findView(@IdRes int id) {
            return view.findViewById(id);
        }
    }
}
