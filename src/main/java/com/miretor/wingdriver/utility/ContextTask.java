package com.miretor.wingdriver.utility;

import android.content.Context;

/**
 * ContextTask is a type of BackgroundTask that has a Context powered up
 * functionality.
 *
 * @param <ResultT> The result type of the task.
 */
public abstract class ContextTask<ResultT> extends BackgroundTask<ResultT> {
    protected Context context;

    protected ContextTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ResultT call() throws Exception {
        return null;
    }
}
