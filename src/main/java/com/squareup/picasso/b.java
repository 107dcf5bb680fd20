package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Source;

class b extends RequestHandler {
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
    public boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    static String j(Request request) {
        return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
        // The null check is repeated inside the lock, so a thread that waited for the lock reuses
        // the manager set by the thread before it.
        if (assetManager == null) {
            synchronized (lock) {
                if (assetManager == null) {
                    assetManager = this.context.getAssets();
                }
            }
        }
        Source source = okio.Okio.source(assetManager.open(j(request)));
        return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }
}
