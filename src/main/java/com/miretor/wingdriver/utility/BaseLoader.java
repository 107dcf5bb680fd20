package com.miretor.wingdriver.utility;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that runs {@link #load()} on the loader thread and keeps the last result, so a restarted
 * loader delivers it again without loading a second time.
 *
 * @param <D> The data type to be loaded.
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {
    private D data;

    public BaseLoader(@NonNull Context context) {
        super(context);
    }

    public abstract D load();

    @Override
    public D loadInBackground() {
        return load();
    }

    @Override
    public void deliverResult(D result) {
        if (isReset()) {
            return;
        }
        this.data = result;
        super.deliverResult(result);
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
