package com.miretor.wingdriver.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * List adapter that shows footer rows (the loading indicator) after the rows of a wrapped
 * adapter. ListFragment sets it on its ListView and reaches the wrapped adapter through
 * getWrappedAdapter; LoadingIndicator adds and removes its row with addFooter and removeFooter.
 *
 * @param <A> type of the wrapped adapter
 */
public class FooterAdapter<A extends BaseAdapter> extends HeaderViewListAdapter {

    private final ListView list;

    private final ArrayList<ListView.FixedViewInfo> footers;

    private final A wrapped;

    public FooterAdapter(final ListView view, final A adapter) {
        this(view, adapter, new ArrayList<ListView.FixedViewInfo>());
    }

    private FooterAdapter(final ListView view, final A adapter,
                          final ArrayList<ListView.FixedViewInfo> footers) {
        // No header rows: only footers are ever added.
        super(new ArrayList<ListView.FixedViewInfo>(), footers, adapter);
        this.list = view;
        this.footers = footers;
        this.wrapped = adapter;
    }

    /**
     * Add a footer row that cannot be selected. The list is told to redraw through the wrapped
     * adapter, whose observers are the list's.
     */
    public FooterAdapter<A> addFooter(final View view) {
        final ListView.FixedViewInfo info = list.new FixedViewInfo();
        info.view = view;
        info.data = null;
        info.isSelectable = false;
        footers.add(info);
        wrapped.notifyDataSetChanged();
        return this;
    }

    @Override
    public boolean removeFooter(final View view) {
        final boolean removed = super.removeFooter(view);
        if (removed)
            wrapped.notifyDataSetChanged();
        return removed;
    }

    @Override
    public A getWrappedAdapter() {
        return wrapped;
    }
}
