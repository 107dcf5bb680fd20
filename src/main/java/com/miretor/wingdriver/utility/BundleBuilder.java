/*
 * Each put writes into one Bundle and returns the builder so calls chain; a later put with the
 * same key replaces the earlier value.
 */
package com.miretor.wingdriver.utility;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Fluent Bundle construction: BundleBuilder.create().putInt("id", 1).build().
 */
public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public static BundleBuilder create() {
        return new BundleBuilder();
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder putBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    public Bundle build() {
        // Returns the builder's own Bundle, not a copy, so puts made after build still change it.
        return bundle;
    }
}
