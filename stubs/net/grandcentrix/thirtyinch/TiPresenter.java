// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch, not served by any registry): not the real
// library; a small presenter that holds at most one attached view. Actions sent while no view is
// attached wait until the next attachView; they always run on the main thread. destroy() ends the
// presenter and runs the registered destroy actions (e.g. disposing its requests).
package net.grandcentrix.thirtyinch;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TiPresenter<V extends TiView> {
    private final List<ViewAction<V>> pendingActions = new ArrayList<>();
    private final List<Runnable> destroyActions = new ArrayList<>();
    private V view;
    private boolean destroyed;

    public void attachView(V view) {
        this.view = view;
        List<ViewAction<V>> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (ViewAction<V> action : actions) {
            action.call(view);
        }
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void sendToView(ViewAction<V> action) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> sendToView(action));
        } else if (destroyed) {
            return;
        } else if (view != null) {
            action.call(view);
        } else {
            pendingActions.add(action);
        }
    }

    public void addDestroyAction(Runnable action) {
        destroyActions.add(action);
    }

    public void destroy() {
        if (destroyed) return;
        detachView();
        destroyed = true;
        pendingActions.clear();
        for (Runnable action : destroyActions) {
            action.run();
        }
    }
}
