package com.miretor.wingdriver.utility;

import android.content.Context;

/**
 * The progress-dialog task under the name its callers use: a DialogCallback.
 *
 * @param <E> The result type of the task.
 */
public abstract class ProgressDialogTask<E> extends DialogCallback<E> {

    protected ProgressDialogTask(Context context) {
        super(context);
    }
}
