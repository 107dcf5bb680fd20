/*
 * Subclasses give a row layout and the ids of its child views, then fill each row in bindItem or
 * onBindItem through index-based helpers. getView inflates a row only when there is no view to
 * reuse. Either way it prepares the one shared viewHolder for that row before calling bindItem.
 */
package com.miretor.wingdriver.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter with one row layout. Each row keeps its child views (getViewIds, then
 * getImageViewIds) in a ViewHolder; bindItem fills them through setText, setChecked, getTextView
 * and findViewAt, which address the views by their index in that list.
 *
 * @param <E> The item type.
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layoutId;
    /**
     * One holder serves the whole adapter, not one per row. The helpers below reach a row only
     * after getView has prepared the holder for it, so they belong inside bindItem.
     */
    private final ViewHolder viewHolder = new ViewHolder();
    private List<E> items = new ArrayList<>();

    public BaseListAdapter(LayoutInflater inflater, int layoutId) {
        this.inflater = inflater;
        this.layoutId = layoutId;
    }

    protected int[] getViewIds() {
        return new int[0];
    }

    /**
     * Defaults to the status image ids, which are empty unless a subclass overrides them.
     */
    protected int[] getImageViewIds() {
        return getStatusImageIds();
    }

    protected int[] getStatusImageIds() {
        return new int[0];
    }

    protected void bindItem(int position, E item) {
        onBindItem(position, item);
    }

    protected void onBindItem(int position, E item) {
    }

    public void setItems(List<E> items) {
        // A null list becomes an empty one so getCount never fails; a non-null list is kept by
        // reference.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<E> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            int[] viewIds = getViewIds();
            int[] imageIds = getImageViewIds();
            // Text view ids come first, then image ids: with getViewIds {a, b} and getImageViewIds
            // {c}, index 2 in setText or findViewAt means view c.
            int[] ids = new int[viewIds.length + imageIds.length];
            System.arraycopy(viewIds, 0, ids, 0, viewIds.length);
            System.arraycopy(imageIds, 0, ids, viewIds.length, imageIds.length);
            viewHolder.bindViews(convertView, ids);
        } else {
            viewHolder.loadFromTag(convertView);
        }
        bindItem(position, getItem(position));
        return convertView;
    }

    protected TextView setText(int index, CharSequence text) {
        return viewHolder.setText(index, text);
    }

    protected CompoundButton setChecked(int index, boolean checked) {
        return viewHolder.setChecked(index, checked);
    }

    protected TextView getTextView(int index) {
        return viewHolder.getTextView(index);
    }

    protected <V extends View> V findViewAt(int index) {
        return viewHolder.getView(index);
    }
}
