package com.miretor.wingdriver.utility;

import android.content.Context;

/**
 * ListLoader whose data comes from {@link #loadData()}. A thrown exception is kept for getException
 * and the list given to the constructor is delivered instead.
 *
 * @param <D> The data type to be loaded.
 */
public abstract class ResourceListLoader<D> extends ListLoader<D> {

    public ResourceListLoader(Context context, D data) {
        super(context, data);
    }

    public abstract D loadData() throws Exception;

    @Override
    public D load() {
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            exception = e;
            return data;
        }
    }
}
