package com.miretor.wingdriver.utility;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * ContextLoader is a type of BaseLoader that has a Context powered up
 * functionality.
 *
 * @param <D> The data type to be loaded.
 */
public abstract class ContextLoader<D> extends BaseLoader<D> {

    public ContextLoader(@NonNull Context context) {
        super(context);
    }

    @Override
    public final D load() {
        return loadData();
    }

    public abstract D loadData();
}
