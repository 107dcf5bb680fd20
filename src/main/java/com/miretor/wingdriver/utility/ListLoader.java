package com.miretor.wingdriver.utility;

import android.content.Context;

/**
 * Loader for a list screen. It starts from the list it is given; subclasses override
 * loadInBackground or load to fetch a new one. A failed load is kept for getException.
 *
 * @param <D> The data type to be loaded.
 */
public class ListLoader<D> extends BaseLoader<D> {
    protected final D data;
    protected Exception exception;

    public ListLoader(Context context, D data) {
        super(context);
        this.data = data;
    }

    @Override
    public D load() {
        return data;
    }

    public Exception getException() {
        return exception;
    }
}
