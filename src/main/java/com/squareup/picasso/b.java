package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.c0;

/**
 * Handles file URIs whose first path segment is android_asset and opens them through the
 * AssetManager.
 */
class b extends u {
    /** Length of the file:///android_asset/ prefix. */
    private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();

    private final Object lock;
    private final Context context;

    private AssetManager assetManager;

    b(Context context) {
        this.context = context;
        lock = new Object();
    }

    @Override 
    public boolean c(s request) {
        Uri uri = request.d;
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    static String j(s request) {
        return request.d.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override public u.a f(s request, int networkPolicy) throws IOException {
        // The AssetManager is fetched once; the lock keeps two threads from both fetching it.
        if (assetManager == null) {
            synchronized (lock) {
                if (assetManager == null) {
                    assetManager = this.context.getAssets();
                }
            }
        }
        c0 source = okio.q.k(assetManager.open(j(request)));
        return new u.a(source, Picasso.LoadedFrom.DISK);
    }
}
