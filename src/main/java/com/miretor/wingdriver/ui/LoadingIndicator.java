package com.miretor.wingdriver.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.shipox.driver.R;

/**
 * Simple indicator that displays loading as a list item
 */
public class LoadingIndicator {

    private final TextView textView;

    private final View view;

    private FooterAdapter<?> adapter;

    private boolean showing;

    /**
     * Create indicator with a view and a loading text view
     *
     * @param loadingMessageRes - string resource id for the text view
     */
    public LoadingIndicator(final Context context, final int loadingMessageRes) {
        // The view is inflated with no parent because it is only ever added as a footer row.
        view = LayoutInflater.from(context).inflate(R.layout.loading_item, null);
        textView = view.findViewById(R.id.tv_loading);
        textView.setText(loadingMessageRes);
    }

    /**
     * Attach given Adapter to this indicator
     *
     * @return this indicator
     */
    public LoadingIndicator attachAdapter(final FooterAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.addFooter(view);
        // Attaching adds the footer immediately, so showing starts true and a later
        // setShowing(true) will not add it twice.
        showing = true;
        return this;
    }

    /**
     * Set whether the indicator is showing
     *
     * @return this indicator
     */
    public LoadingIndicator setShowing(boolean showing) {
        // The footer changes only when the state flips and an adapter exists. Before attach only
        // the flag is stored.
        if (this.showing != showing && adapter != null)
            if (showing)
                adapter.addFooter(view);
            else
                adapter.removeFooter(view);

        this.showing = showing;
        return this;
    }
}
