/*
 * Generic list adapter that shows each item of type O in a row inflated from simple_row_item. The
 * list and click listener go to BaseListAdapter; each bind hands the item at that position to
 * SimpleViewHolder.bindItem, and every new holder also receives this adapter.
 */
package com.miretor.wingdriver.utility;

import android.view.ViewGroup;

import com.miretor.wingdriver.utility.recyclerview.BaseListAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.shipox.driver.R;

import java.util.List;

public class SimpleListAdapter<O> extends
        BaseListAdapter<O, SimpleViewHolder<O>, BaseViewHolder.ItemClickListener<O>> {

    public SimpleListAdapter(List<O> list,
                             BaseViewHolder.ItemClickListener<O> itemClickListener) {
        super(list, itemClickListener);
    }

    @Override
    protected void onBindItemViewHolder(SimpleViewHolder<O> holder, int position) {
        holder.bindItem(getItem(position));
    }

    @Override
    protected SimpleViewHolder<O> onCreateItemViewHolder(ViewGroup parent,
            int viewType) {
        return new SimpleViewHolder<O>(BaseViewHolder.inflate2(parent, R.layout.simple_row_item),
                this);
    }

}
