/*
 * Applies one threading rule to RxJava sources: subscription work runs on the io scheduler and
 * results arrive on the Android main thread. Each method that forwards calls the overload of the
 * other name for the same type, and that overload applies the schedulers, so no call loops and
 * both names behave the same.
 */
package com.miretor.wingdriver.utility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxSchedulers {
    // Sets the schedulers used by the given source
    public static <T> Observable<T> applySingleSchedulers(Observable<T> upstream) {
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> io.reactivex.Single<T> applySingleSchedulers(io.reactivex.Single<T> upstream) {
        return applyObservableSchedulers(upstream);
    }

    public static <T> Observable<T> applyObservableSchedulers(Observable<T> upstream) {
        return applySingleSchedulers(upstream);
    }

    // Sets the schedulers used by the given source
    public static <T> io.reactivex.Single<T> applyObservableSchedulers(io.reactivex.Single<T> upstream) {
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
