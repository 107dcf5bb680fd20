package com.miretor.wingdriver.utility.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Row of a BaseListAdapter. Its ButterKnife views are bound on construction, and a tap on the row
 * goes to the adapter's item click listener with the position, the row view and the item.
 *
 * @param <T> The item type.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The adapter that created this row; it holds the items and the click listener.
     */
    protected final BaseListAdapter listener;

    @SuppressWarnings("unchecked")
    public BaseViewHolder(View itemView, BaseListAdapter adapter) {
        super(itemView);
        this.listener = adapter;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener.getOnItemClickListener() != null) {
                listener.getOnItemClickListener().onItemClick(position, v, listener.getItem(position));
            }
        });
    }

    /**
     * Inflates a row layout for the parent list without attaching it.
     */
    public static View inflate2(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public interface ItemClickListener<T> {
        void onItemClick(int position, View view, T item);
    }
}
