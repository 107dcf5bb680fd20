package com.miretor.wingdriver.utility;

import com.miretor.wingdriver.ui.base.presenter.OptionCallback;
import com.miretor.wingdriver.utility.recyclerview.scroll.EndlessRecyclerOnScrollListener;

public class PresenterScrollListener<P> extends EndlessRecyclerOnScrollListener {
    private OptionCallback<P> presenter;
    private P parameter;

    /**
     * Creates a new instance of {@code PresenterScrollListener} used to handle scroll events and tell the presenter to perform
     * loading of new data items.
     *
     * @param presenter The presenter instance to invoke with the action to perform
     */
    public PresenterScrollListener(OptionCallback<P> presenter) {
        // The selection callback then always receives a null parameter.
        this(presenter, null);
    }

    /**
     * Creates a new instance of {@code PresenterScrollListener} used to handle scroll events and tell the presenter to perform
     * loading of new data items.
     *
     * @param presenter The presenter instance to invoke with the action to perform
     * @param parameter The parameter to pass in the option selected callback
     */
    public PresenterScrollListener(OptionCallback<P> presenter, P parameter) {
        this.presenter = presenter;
        this.parameter = parameter;
    }

    @Override
    public boolean onLoadMore(int currentPage, int totalItemsCount) {
        if (presenter != null) {
            presenter.onOptionCleared(totalItemsCount);
            return presenter.onOptionSelected(currentPage + 1, parameter);
        }
        return false;
    }
}
