package com.miretor.wingdriver.utility;

import f.a.g_2;
import f.a.r.b.a;

/**
 * Shared helpers so every call site applies the same pair of schedulers to its source.
 */
public class RxSchedulers {
    // Sets the schedulers used by the given source
    public static <T> g_2<T> applySingleSchedulers(g_2<T> upstream) {
        return upstream.y(f.a.v.a.a()).q(a.a());
    }

    // Sets the schedulers used by the given source
    public static <T> f.a.m<T> applyObservableSchedulers(f.a.m<T> upstream) {
        return upstream.p(f.a.v.a.a()).m(a.a());
    }
}
