// Stand-in for ThirtyInch rx2 (net.grandcentrix.thirtyinch, not served by any registry): not the
// real library; keeps a presenter's Rx subscriptions and disposes them when it is destroyed.
package net.grandcentrix.thirtyinch.rx2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import net.grandcentrix.thirtyinch.TiPresenter;

public class RxTiPresenterDisposableHandler {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RxTiPresenterDisposableHandler(TiPresenter<?> presenter) {
        presenter.addDestroyAction(disposables::dispose);
    }

    public void manageDisposables(Disposable... subscriptions) {
        disposables.addAll(subscriptions);
    }
}
