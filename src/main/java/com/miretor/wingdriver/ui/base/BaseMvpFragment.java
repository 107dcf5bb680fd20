/*
 * Ties the presenter's saved state to the fragment's: it is restored in onCreate from the incoming
 * bundle and written into outState after the fragment's own state.
 */
package com.miretor.wingdriver.ui.base;

import android.os.Bundle;

import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter;

/**
 * MVP fragment whose RequestPresenter keeps its @State fields across re-creation.
 */
public abstract class BaseMvpFragment<V extends DialogView, P extends RequestPresenter<V>>
        extends BaseMvpDialogFragment<V, P> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call also creates the presenter, before any view exists.
        getPresenter().restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().saveState(outState);
    }
}
