/*
 * Abstract base that holds the settings of one image load: its Picasso instance, request, memory
 * and network policies, retry count, placeholder, key and tag, plus a weakly held target.
 * Subclasses supply b to deliver a loaded Bitmap with its source and c to report an Exception. a()
 * sets the flag that l() reports.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class a<T> {
    //weak reference that remembers its owner
    static class a_2<M> extends WeakReference<M> {
        final a a;

        a_2(a action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.a = action;
        }
    }

    final Picasso a;
    final Request b;
    final WeakReference<T> c;
    final boolean d;
    final int e;
    final int f;
    final int g;
    final Drawable h;
    final String i;
    final Object j;

    boolean k;
    boolean l;

    a(Picasso picasso, T target, Request request, int memoryPolicy, int networkPolicy,
      int retryCount, Drawable placeholder, String key, Object tag, boolean noFade) {
        this.a = picasso;
        this.b = request;
        // A null target stores no reference, and k() then returns null, as it also does once the
        // target has been collected.
        this.c = target == null ? null : new a_2<T>(this, target, picasso.referenceQueue);
        this.e = memoryPolicy;
        this.f = networkPolicy;
        this.d = noFade;
        this.g = retryCount;
        this.h = placeholder;
        this.i = key;
        // Without a tag, the object itself serves as the tag that j() returns.
        this.j = (tag != null ? tag : this);
    }

    abstract void b(Bitmap result, Picasso.LoadedFrom from);
    abstract void c(Exception e);

    void a() {
        l = true;
    }

    Request i() {
        return b;
    }

    T k() {
        return c == null ? null : c.get();
    }

    String d() {
        return i;
    }

    boolean l() {
        return l;
    }

    int e() {
        return e;
    }

    int f() {
        return f;
    }

    Picasso g() {
        return a;
    }

    Picasso.Priority h() {
        return b.priority;
    }

    Object j() {
        return j;
    }

    boolean m() {
        return k;
    }
}
