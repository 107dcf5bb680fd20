package com.miretor.wingdriver.utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a typeface loaded from the app assets (e.g. "fonts/Roboto-Regular.ttf") on text views. Each
 * asset is read once and then reused. Null views are skipped.
 */
public final class FontUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontUtils() {
    }

    private static synchronized Typeface getTypeface(AssetManager assets, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }

    public static void applyFont(String assetPath, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(getTypeface(view.getContext().getAssets(), assetPath));
            }
        }
    }

    public static void applyFonts(String assetPath, TextView... views) {
        applyFont(assetPath, views);
    }

    public static void applyTypeface(String assetPath, TextView... views) {
        applyFont(assetPath, views);
    }

    public static void setFont(String assetPath, TextView view) {
        applyFont(assetPath, view);
    }

    public static void setFonts(String assetPath, TextView... views) {
        applyFont(assetPath, views);
    }
}
