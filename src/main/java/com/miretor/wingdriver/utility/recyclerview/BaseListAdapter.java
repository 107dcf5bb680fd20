package com.miretor.wingdriver.utility.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items with one item click listener. Subclasses create and
 * bind their rows in onCreateItemViewHolder / onBindItemViewHolder, or under the other names
 * createHolder / bindHolder.
 *
 * @param <T>  The item type.
 * @param <VH> The row type.
 * @param <L>  The click listener type.
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder<T>, L extends BaseViewHolder.ItemClickListener<T>>
        extends RecyclerView.Adapter<VH> {

    private List<T> items;
    private L onItemClickListener;

    public BaseListAdapter(List<T> items) {
        this(items, null);
    }

    public BaseListAdapter(List<T> items, L onItemClickListener) {
        this.items = items != null ? items : new ArrayList<>();
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    protected VH onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected void onBindItemViewHolder(VH holder, int position) {
        bindHolder(holder, position);
    }

    protected VH createHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no rows");
    }

    protected void bindHolder(VH holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Keeps a copy, so rows added later never change the caller's list (a page that is still being
     * stored in the background, for one).
     */
    public void setItems(List<T> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /**
     * Redraws the row of this item; an item not in the list is ignored.
     */
    public void updateItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Ends a page load. The adapter shows no loading row of its own, so this only redraws the
     * items it holds.
     */
    public void hideLoading() {
        notifyDataSetChanged();
    }

    public L getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setItemClickListener(L onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setListener(L onItemClickListener) {
        setItemClickListener(onItemClickListener);
    }
}
